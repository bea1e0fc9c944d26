/*
 * Exposes a[i] by position: the qualifier is the expression child at 0, the index expression the
 * one at 1.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * a[i].
 */
public interface JSIndexedPropertyAccessExpression extends JSExpression {
  @Nullable
  default JSExpression getQualifier() {
    return JSExpressionChildren.get(this, 0);
  }

  @Nullable
  default JSExpression getIndexExpression() {
    return JSExpressionChildren.get(this, 1);
  }
}
