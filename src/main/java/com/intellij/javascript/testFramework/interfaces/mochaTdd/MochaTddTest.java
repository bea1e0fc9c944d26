/*
 * Represents a leaf test in the Mocha TDD tree and builds literal name patterns for its path from
 * the root suite down to itself.
 */
package com.intellij.javascript.testFramework.interfaces.mochaTdd;

import com.intellij.javascript.testFramework.util.JSTestNamePattern;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MochaTddTest extends AbstractMochaTddElement {

  public MochaTddTest(@NotNull String name,
                      @NotNull PsiElement enclosingPsiElement,
                      @Nullable MochaTddSuite parent) {
    super(enclosingPsiElement, name, parent);
  }

  public @NotNull List<JSTestNamePattern> getTestTreePathPatterns() {
    final List<JSTestNamePattern> patterns = new ArrayList<>();
    @Nullable AbstractMochaTddElement element = this;
    // Collects names from this test upward. Example: test t in suite B inside root A gives [t, B,
    // A], reversed to [A, B, t].
    while (element != null) {
      patterns.add(JSTestNamePattern.literalPattern(element.getName()));
      element = element.getParent();
    }
    Collections.reverse(patterns);
    return patterns;
  }
}
