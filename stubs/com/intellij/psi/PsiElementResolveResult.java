// Stand-in for the IDE platform's PsiElementResolveResult: only what this project calls.
package com.intellij.psi;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;

  public PsiElementResolveResult(PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }
}
