// Stand-in for the IDE platform's PsiArrayInitializerMemberValue: only what this project calls.
package com.intellij.psi;

public interface PsiArrayInitializerMemberValue extends PsiAnnotationMemberValue {
  default PsiAnnotationMemberValue[] getInitializers() { return new PsiAnnotationMemberValue[0]; }
}
