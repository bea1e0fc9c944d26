package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * {@code CASE [operand] WHEN ... THEN ... ELSE ... END}.
 */
public interface QlCaseExpression extends QlExpression {
  /** The operand of a simple CASE; null for a searched CASE. */
  @Nullable QlExpression getExpression();
}
