// Stand-in for the IDE platform's PsiReferenceList (an extends, implements or throws list): only what this project calls.
package com.intellij.psi;

public interface PsiReferenceList extends PsiElement {
  /**
   * Always empty here, unlike the platform's listed references.
   */
  default PsiJavaCodeReferenceElement[] getReferenceElements() {
    return new PsiJavaCodeReferenceElement[0];
  }
}
