// Stand-in for the IDE platform's PsiReference: only what this project calls.
package com.intellij.psi;

public interface PsiReference {
  PsiReference[] EMPTY_ARRAY = new PsiReference[0];

  default PsiElement getElement() { return null; }

  default PsiElement resolve() { return null; }
}
