package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.javascript.testFramework.AbstractTestStructureElement;
import com.intellij.psi.PsiElement;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A suite or a test of a Mocha file in the TDD interface (suite(...) and test(...) calls).
 */
public abstract class AbstractMochaTddElement extends AbstractTestStructureElement<MochaTddSuite> {
  /**
   * The parent is the enclosing suite, or null for an element written at the top of the file.
   */
  protected AbstractMochaTddElement(@NotNull PsiElement enclosingPsiElement, @NotNull String name, @Nullable MochaTddSuite parent) {
    super(enclosingPsiElement, name, parent);
  }

  /** A test has no children. */
  public @NotNull List<AbstractMochaTddElement> getChildren() {
    // The shared empty list cannot be changed, so callers must not add to it.
    return Collections.emptyList();
  }
}
