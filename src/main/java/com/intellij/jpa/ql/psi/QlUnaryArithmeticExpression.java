package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * {@code -a} or {@code +a}.
 */
public interface QlUnaryArithmeticExpression extends QlExpression {
  /**
   * The operand after the sign; null while it is missing.
   */
  @Nullable QlExpression getExpression();
}
