// Stand-in for the IDE platform's PsiExpressionList: only what this project calls.
package com.intellij.psi;

public interface PsiExpressionList extends PsiElement {
  /**
   * Always empty here; the platform gives the call's arguments.
   */
  default PsiExpression[] getExpressions() { return PsiExpression.EMPTY_ARRAY; }
}
