package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.NotNull;

/**
 * {@code collection IS [NOT] EMPTY}.
 */
public interface QlIsEmptyExpression extends QlExpression {
  /**
   * The tested collection; always present because it comes before IS.
   */
  @NotNull QlExpression getExpression();
}
