// Stand-in for the IDE platform's PsiParenthesizedExpression: only what this project calls.
package com.intellij.psi;

public interface PsiParenthesizedExpression extends PsiExpression {
  /**
   * Always null here; the platform gives the expression in the parentheses.
   */
  default PsiExpression getExpression() { return null; }
}
