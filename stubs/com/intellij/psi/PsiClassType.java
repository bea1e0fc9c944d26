// Stand-in for the IDE platform's PsiClassType: only what this project calls.
package com.intellij.psi;

public abstract class PsiClassType extends PsiType {
  public String getClassName() { return getPresentableText(); }

  /** The class the type names, null when unknown. */
  public PsiClass resolve() { return null; }
}
