/*
 * Gives the negated condition, or null while none is written.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * {@code NOT condition}.
 */
public interface QlNotExpression extends QlExpression {
  @Nullable QlExpression getExpression();
}
