// Stand-in for the IDE platform's PsiMethod: only what this project calls.
package com.intellij.psi;

public interface PsiMethod extends PsiModifierListOwner, PsiMember {
  PsiMethod[] EMPTY_ARRAY = new PsiMethod[0];

  default PsiParameterList getParameterList() { return new PsiParameterList() {}; }

  default String getName() { return null; }

  default PsiClass getContainingClass() { return null; }

  default boolean isConstructor() { return false; }

  default boolean hasParameters() { return getParameterList().getParameters().length > 0; }

  default PsiType getReturnType() { return null; }

  /** The methods this one overrides or implements; none under this stand-in unless a PSI says so. */
  default PsiMethod[] findSuperMethods() { return EMPTY_ARRAY; }

  default PsiTypeElement getReturnTypeElement() { return null; }

  default PsiCodeBlock getBody() { return null; }

  default com.intellij.psi.util.MethodSignature getSignature(PsiSubstitutor substitutor) {
    return com.intellij.psi.util.MethodSignatureBackedByPsiMethod.create(this, substitutor);
  }

  default java.util.List<com.intellij.psi.util.MethodSignatureBackedByPsiMethod> findSuperMethodSignaturesIncludingStatic(boolean checkAccess) {
    // Always empty here; the platform searches the class hierarchy.
    return java.util.List.of();
  }
}
