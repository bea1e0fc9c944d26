// Stand-in for the IDE platform's PsiField: only what this project calls.
package com.intellij.psi;

public interface PsiField extends PsiMember, PsiVariable {
  default String getName() {
    return null;
  }

  default PsiModifierList getModifierList() {
    return null;
  }
}
