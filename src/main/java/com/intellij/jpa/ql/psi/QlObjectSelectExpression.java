/*
 * Gives the alias inside OBJECT(...), or null when none is parsed.
 */
package com.intellij.jpa.ql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * {@code OBJECT(alias)}.
 */
public interface QlObjectSelectExpression extends QlExpression {
  @Nullable QlReferenceExpression getReferenceExpression();
}
