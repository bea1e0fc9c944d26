// Stand-in for the IDE platform's PsiPolyadicExpression: only what this project calls.
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface PsiPolyadicExpression extends PsiExpression {
  /**
   * Always empty here; the platform gives the operands.
   */
  default PsiExpression[] getOperands() { return PsiExpression.EMPTY_ARRAY; }

  default IElementType getOperationTokenType() { return null; }
}
