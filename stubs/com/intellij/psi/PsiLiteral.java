// Stand-in for the IDE platform's PsiLiteral: only what this project calls.
package com.intellij.psi;

public interface PsiLiteral extends PsiElement {
  /**
   * Always null here; the platform gives the literal's value.
   */
  default Object getValue() { return null; }
}
