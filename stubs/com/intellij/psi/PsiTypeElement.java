// Stand-in for the IDE platform's PsiTypeElement: only what this project calls.
package com.intellij.psi;

public interface PsiTypeElement extends PsiElement {
  /**
   * Null here; the platform always gives the element's type.
   */
  default PsiType getType() { return null; }
}
