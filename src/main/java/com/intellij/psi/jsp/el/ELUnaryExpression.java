/*
 * A unary EL expression with one operand and the operator's token type.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.tree.IElementType;

public interface ELUnaryExpression extends ELExpression {
  ELExpression getELExpression();

  IElementType getOperationSign();
}
