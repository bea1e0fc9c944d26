/*
 * Gives the operand of a spread expression and its type; getInnerExpressionType takes the operand
 * from getExpression and looks up that element's type.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;

import org.jetbrains.annotations.Nullable;

/**
 * ...expr.
 */
public interface JSSpreadExpression extends JSExpression {
  @Nullable
  default JSExpression getExpression() {
    return JSExpressionChildren.get(this, 0);
  }

  /**
   * The type of the spread expression.
   */
  @Nullable
  default JSType getInnerExpressionType() {
    JSExpression expression = getExpression();
    // Null when the spread has no operand expression.
    return expression == null ? null : JSResolveUtil.getElementJSType(expression, false);
  }
}
