package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;

/**
 * {@code a IS [NOT] NULL}.
 */
public interface QlIsNullExpression extends QlExpression {
  /**
   * The tested value; always present because it comes before IS.
   */
  @NotNull QlExpression getExpression();
}
