/*
 * Exposes the argument expressions of a CONCAT call, in the order written.
 */
package com.intellij.jpa.ql.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * {@code CONCAT(a, b, ...)}.
 */
public interface QlConcatFunctionExpression extends QlExpression {
  @NotNull List<QlExpression> getExpressionList();
}
