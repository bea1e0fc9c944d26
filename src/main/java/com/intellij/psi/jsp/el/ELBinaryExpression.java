/*
 * A binary EL expression with left and right operands and the operator's token type.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.tree.IElementType;

public interface ELBinaryExpression extends ELExpression {
  ELExpression getLOperand();

  ELExpression getROperand();

  IElementType getOperationSign();
}
