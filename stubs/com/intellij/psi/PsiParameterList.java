// Stand-in for the IDE platform's PsiParameterList: only what this project calls.
package com.intellij.psi;

public interface PsiParameterList extends PsiElement {
  default PsiParameter[] getParameters() { return PsiParameter.EMPTY_ARRAY; }

  default int getParametersCount() { return getParameters().length; }

  default boolean isEmpty() { return getParametersCount() == 0; }
}
