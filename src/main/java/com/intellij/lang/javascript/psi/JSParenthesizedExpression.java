/*
 * Unwraps (expr) to its expression child at position 0; the result may be null, so callers must
 * check it.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * (expr).
 */
public interface JSParenthesizedExpression extends JSExpression {
  @Nullable
  default JSExpression getInnerExpression() {
    return JSExpressionChildren.get(this, 0);
  }
}
