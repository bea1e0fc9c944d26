package com.intellij.jpa.ql.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A function with a numeric result: ABS, SQRT, MOD, LENGTH, LOCATE, SIZE, INDEX.
 */
public interface QlNumericFunctionExpression extends QlExpression {
  /**
   * The arguments in text order; how many there are depends on the function.
   */
  @NotNull List<QlExpression> getExpressionList();
}
