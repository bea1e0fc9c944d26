/*
 * An expression casting an operand, which is never null, to a written type that may be null.
 */
package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SqlTypeCastExpression extends SqlExpression {
  @NotNull SqlExpression getExpression();

  @Nullable SqlTypeElement getTypeElement();
}
