// Stand-in for the IDE platform's PsiField: only what this project calls.
package com.intellij.psi;

public interface PsiField extends PsiMember, PsiVariable, PsiNameIdentifierOwner {
  @Override
  default PsiIdentifier getNameIdentifier() {
    return null;
  }

  /**
   * Null unless overridden; the platform's fields always have a name.
   */
  default String getName() {
    return null;
  }

  default PsiModifierList getModifierList() {
    return null;
  }
}
