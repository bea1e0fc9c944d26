// Stand-in for the IDE platform's PsiAnnotation: only what this project calls.
package com.intellij.psi;

public interface PsiAnnotation extends PsiAnnotationMemberValue {
  PsiAnnotation[] EMPTY_ARRAY = new PsiAnnotation[0];

  default PsiJavaCodeReferenceElement getNameReferenceElement() { return null; }

  default String getQualifiedName() { return null; }

  default PsiAnnotationMemberValue findAttributeValue(String attributeName) { return null; }

  default PsiAnnotationMemberValue findDeclaredAttributeValue(String attributeName) { return findAttributeValue(attributeName); }

  default PsiAnnotationParameterList getParameterList() { return new PsiAnnotationParameterList() {}; }

  /**
   * Sets nothing here, just gives the value back; the platform writes the attribute.
   */
  default <T extends PsiAnnotationMemberValue> T setDeclaredAttributeValue(String attributeName, T value) { return value; }
}
