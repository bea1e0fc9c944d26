package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

/**
 * An expression that calls something: a call, a new expression, a tagged template.
 */
public interface JSCallLikeExpression extends JSExpression, JSCallItem {
  /**
   * Nullable, so callers must handle a call with no callee expression.
   */
  @Nullable
  JSExpression getMethodExpression();
}
