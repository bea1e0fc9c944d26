package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * {@code operand [NOT] BETWEEN lower AND upper}.
 */
public interface QlBetweenExpression extends QlExpression {
  /**
   * Only the operand is always present; either bound can be null.
   */
  @NotNull QlExpression getOperand();
  @Nullable QlExpression getLowerBound();
  @Nullable QlExpression getUpperBound();
}
