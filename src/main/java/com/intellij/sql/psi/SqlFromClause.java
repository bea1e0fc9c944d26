package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * FROM clause. Its expression is null when nothing follows FROM.
 */
public interface SqlFromClause extends SqlClause {
  /** The expression after FROM: a table, a join, a subquery. */
  @Nullable SqlExpression getFromExpression();
}
