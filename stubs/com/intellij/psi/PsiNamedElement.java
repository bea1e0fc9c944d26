// Stand-in for the IDE platform's PsiNamedElement: only what this project calls.
package com.intellij.psi;

public interface PsiNamedElement extends PsiElement {
  String getName();

  default PsiElement setName(String name) {
    throw new UnsupportedOperationException();
  }
}
