/*
 * Gives x++ and x-- as their operand, the expression child at position 0, and the operator's
 * element type, both read through JSExpressionChildren.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

/**
 * x++ and x--.
 */
public interface JSPostfixExpression extends JSExpression {
  @Nullable
  default JSExpression getExpression() {
    return JSExpressionChildren.get(this, 0);
  }

  @Nullable
  default IElementType getOperationSign() {
    return JSExpressionChildren.operationSign(this);
  }
}
