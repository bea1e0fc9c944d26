// Stand-in for the IDE platform's DelegatePsiTarget: only what this project calls.
package com.intellij.psi;

public class DelegatePsiTarget implements PsiTarget {
  private final PsiElement myElement;

  public DelegatePsiTarget(PsiElement element) {
    myElement = element;
  }

  @Override
  public PsiElement getNavigationElement() {
    return myElement;
  }
}
