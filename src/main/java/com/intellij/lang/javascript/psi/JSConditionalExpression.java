/*
 * Reads the condition, the then branch and the else branch of cond ? a : b as the first, second
 * and third expression children.
 */
package com.intellij.lang.javascript.psi;


import org.jetbrains.annotations.Nullable;

/**
 * cond ? then : else.
 */
public interface JSConditionalExpression extends JSExpression, JSConditionOwner {
  @Nullable
  default JSExpression getCondition() {
    return JSExpressionChildren.get(this, 0);
  }

  @Nullable
  default JSExpression getThen() {
    return JSExpressionChildren.get(this, 1);
  }

  /**
   * Null when fewer than three expression children are present.
   */
  @Nullable
  default JSExpression getElse() {
    return JSExpressionChildren.get(this, 2);
  }
}
