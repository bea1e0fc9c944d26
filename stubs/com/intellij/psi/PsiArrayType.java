// Stand-in for the IDE platform's PsiArrayType: only what this project calls.
package com.intellij.psi;

public class PsiArrayType extends PsiType {
  private final PsiType myComponentType;

  public PsiArrayType(PsiType componentType) {
    myComponentType = componentType;
  }

  public PsiType getComponentType() {
    return myComponentType;
  }

  @Override
  public String getCanonicalText() {
    return myComponentType.getCanonicalText() + "[]";
  }
}
