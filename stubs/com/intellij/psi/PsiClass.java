// Stand-in for the IDE platform's PsiClass: only what this project calls.
package com.intellij.psi;

public interface PsiClass extends PsiModifierListOwner {
  default String getQualifiedName() { return null; }
}
