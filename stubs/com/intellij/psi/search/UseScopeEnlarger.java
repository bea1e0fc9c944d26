// Stand-in for the IDE platform's UseScopeEnlarger: only what this project calls.
package com.intellij.psi.search;

import com.intellij.psi.PsiElement;

public abstract class UseScopeEnlarger {
  public abstract SearchScope getAdditionalUseScope(PsiElement element);
}
