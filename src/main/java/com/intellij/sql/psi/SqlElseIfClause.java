package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A clause with a condition and a then clause, either possibly null.
 */
public interface SqlElseIfClause extends SqlClause {
  @Nullable SqlExpression getCondition();

  @Nullable SqlThenClause getThenClause();
}
