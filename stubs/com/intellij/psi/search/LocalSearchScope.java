// Stand-in for the IDE platform's LocalSearchScope: only what this project calls.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public class LocalSearchScope extends SearchScope {
  private final PsiElement[] myScope;

  public LocalSearchScope(PsiElement... scope) {
    myScope = scope;
  }

  public PsiElement[] getScope() {
    return myScope;
  }
}
