// Stand-in for the IDE platform's PsiTypeParameter: only what this project calls.
package com.intellij.psi;

public interface PsiTypeParameter extends PsiClass {
  PsiTypeParameter[] EMPTY_ARRAY = new PsiTypeParameter[0];
}
