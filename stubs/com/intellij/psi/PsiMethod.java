// Stand-in for the IDE platform's PsiMethod: only what this project calls.
package com.intellij.psi;

public interface PsiMethod extends PsiModifierListOwner {
  default PsiParameterList getParameterList() { return new PsiParameterList() {}; }
}
