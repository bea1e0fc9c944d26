// Stand-in for the IDE platform's PsiMember: only what this project calls.
package com.intellij.psi;

public interface PsiMember extends PsiModifierListOwner, PsiJvmMember {
  default String getName() { return null; }

  default PsiClass getContainingClass() {
    return null;
  }
}
