// Stand-in for the IDE platform's PsiAnnotationParameterList: only what this project calls.
package com.intellij.psi;

public interface PsiAnnotationParameterList extends PsiElement {
  default PsiNameValuePair[] getAttributes() { return PsiNameValuePair.EMPTY_ARRAY; }
}
