// Stand-in for the IDE platform's PsiModifierList: only what this project calls.
package com.intellij.psi;

public interface PsiModifierList extends PsiElement {
  default PsiAnnotation findAnnotation(String qualifiedName) { return null; }
  default boolean hasModifierProperty(String name) { return false; }
}
