// Stand-in for the IDE platform's PsiModifierList: only what this project calls.
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
  default PsiAnnotation findAnnotation(String qualifiedName) { return null; }
  default PsiAnnotation[] getAnnotations() { return PsiAnnotation.EMPTY_ARRAY; }
  /**
   * Always false here, whatever the modifiers; the platform checks them.
   */
  default boolean hasModifierProperty(String name) { return false; }

  /** Adds an annotation of the name first in the list. */
  default PsiAnnotation addAnnotation(String qualifiedName) {
    return (PsiAnnotation)addAfter(JavaPsiFacade.getElementFactory(getProject()).createAnnotationFromText("@" + qualifiedName, this), null);
  }
}
