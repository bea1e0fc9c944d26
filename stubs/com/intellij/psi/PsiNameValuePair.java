// Stand-in for the IDE platform's PsiNameValuePair: only what this project calls.
package com.intellij.psi;

public interface PsiNameValuePair extends PsiElement {
  PsiNameValuePair[] EMPTY_ARRAY = new PsiNameValuePair[0];

  default String getName() { return null; }

  default PsiAnnotationMemberValue getValue() { return null; }
}
