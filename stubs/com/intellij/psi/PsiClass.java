// Stand-in for the IDE platform's PsiClass: only what this project calls.
package com.intellij.psi;

public interface PsiClass extends PsiNamedElement, PsiModifierListOwner {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];

  default String getQualifiedName() {
    return null;
  }
}
