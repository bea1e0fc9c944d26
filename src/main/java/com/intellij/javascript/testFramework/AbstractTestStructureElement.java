package com.intellij.javascript.testFramework;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A suite or a test of a JavaScript test file: its name, the PSI element (usually a call) that
 * declares it, and the suite it is nested in (null at the top).
 *
 * @param <P> the kind of the enclosing suite
 */
public abstract class AbstractTestStructureElement<P> {
  private final PsiElement myEnclosingPsiElement;
  private final String myName;
  /**
   * Typed by the subclass, so each framework's element points at its own suite type; null marks a
   * top-level element.
   */
  private final P myParent;

  protected AbstractTestStructureElement(@NotNull PsiElement enclosingPsiElement, @NotNull String name, @Nullable P parent) {
    myEnclosingPsiElement = enclosingPsiElement;
    myName = name;
    myParent = parent;
  }

  public @NotNull PsiElement getEnclosingPsiElement() {
    return myEnclosingPsiElement;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @Nullable P getParent() {
    return myParent;
  }

  @Override
  public String toString() {
    // Class and name only; the parent is left out.
    return getClass().getSimpleName() + "(" + myName + ")";
  }
}
