// Stand-in for the IDE platform's PsiJvmMember: only what this project calls.
package com.intellij.psi;

public interface PsiJvmMember extends PsiModifierListOwner {
}
