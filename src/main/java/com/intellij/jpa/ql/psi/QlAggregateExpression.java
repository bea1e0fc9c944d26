package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * {@code AVG}, {@code MAX}, {@code MIN}, {@code SUM} or {@code COUNT} of an expression.
 */
public interface QlAggregateExpression extends QlExpression {
  /**
   * The argument; null when none has been parsed.
   */
  @Nullable QlExpression getExpression();
}
