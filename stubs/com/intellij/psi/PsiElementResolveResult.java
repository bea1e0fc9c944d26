// Stand-in for the IDE platform's PsiElementResolveResult: only what this project calls.
package com.intellij.psi;

import org.jetbrains.annotations.NotNull;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;

  public PsiElementResolveResult(@NotNull PsiElement element) {
    myElement = element;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }
}
