// Stand-in for the IDE platform's PsiAnnotationMemberValue: only what this project calls.
package com.intellij.psi;

public interface PsiAnnotationMemberValue extends PsiElement {
}
