package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A clause whose offset expression may be null, for instance when it is missing.
 */
public interface SqlOffsetClause extends SqlClause {
  @Nullable SqlExpression getOffsetExpression();
}
