package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An expression with an operator between two operands; the right one is missing while it is being typed.
 */
public interface QlBinaryExpression extends QlExpression {
  /**
   * Always present; only the right operand can be missing.
   */
  @NotNull QlExpression getLeft();
  @Nullable QlExpression getRight();
}
