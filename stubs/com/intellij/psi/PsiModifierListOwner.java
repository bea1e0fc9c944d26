// Stand-in for the IDE platform's PsiModifierListOwner: only what this project calls.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  default PsiAnnotation getAnnotation(String qualifiedName) { return null; }

  default boolean hasModifierProperty(String name) { return false; }

  /** The modifier list; here one that asks the owner. */
  default PsiModifierList getModifierList() {
    PsiModifierListOwner owner = this;
    return new PsiModifierList() {
      @Override
      public boolean hasModifierProperty(String name) { return owner.hasModifierProperty(name); }
    };
  }

  default boolean hasAnnotation(String qualifiedName) { return getAnnotation(qualifiedName) != null; }

  /** The modifier list; under this stand-in one that finds the owner's annotations. */
  default PsiModifierList getModifierList() {
    PsiModifierListOwner owner = this;
    return new PsiModifierList() {
      @Override
      public PsiAnnotation findAnnotation(String qualifiedName) {
        return owner.getAnnotation(qualifiedName);
      }
    };
  }
}
