// Stand-in for the IDE platform's PsiNamedElement: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiNamedElement extends PsiElement {
  @Nullable String getName();

  default PsiElement setName(@NotNull String name) {
    // Throws UnsupportedOperationException, which callers catching the platform's
    // IncorrectOperationException do not catch.
    throw new UnsupportedOperationException();
  }
}
