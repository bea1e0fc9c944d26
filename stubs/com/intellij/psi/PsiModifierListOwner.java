// Stand-in for the IDE platform's PsiModifierListOwner: only what this project calls.
package com.intellij.psi;

public interface PsiModifierListOwner extends PsiElement {
  /**
   * Always null here; the platform looks the annotation up in the modifier list.
   */
  default PsiAnnotation getAnnotation(String qualifiedName) { return null; }

  default boolean hasModifierProperty(String name) { return false; }

  default boolean hasAnnotation(String qualifiedName) { return getAnnotation(qualifiedName) != null; }

  /** The modifier list; under this stand-in one that asks the owner for its annotations and modifiers. */
  default PsiModifierList getModifierList() {
    PsiModifierListOwner owner = this;
    return new PsiModifierList() {
      @Override
      public PsiAnnotation findAnnotation(String qualifiedName) {
        return owner.getAnnotation(qualifiedName);
      }

      @Override
      public boolean hasModifierProperty(String name) { return owner.hasModifierProperty(name); }
    };
  }
}
