// Stand-in for the IDE platform's PsiParameter: only what this project calls.
package com.intellij.psi;

public interface PsiParameter extends PsiModifierListOwner, PsiVariable {
  PsiParameter[] EMPTY_ARRAY = new PsiParameter[0];

  /**
   * The direct parent here; the platform gives the method rather than the parameter list around
   * the parameter.
   */
  default PsiElement getDeclarationScope() { return getParent(); }

  default String getName() { return null; }

  default PsiType getType() { return null; }
}
