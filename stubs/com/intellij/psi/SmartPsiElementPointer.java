// Stand-in for the IDE platform's SmartPsiElementPointer: only what this project calls.
package com.intellij.psi;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
}
