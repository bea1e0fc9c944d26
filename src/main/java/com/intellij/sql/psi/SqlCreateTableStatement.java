package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * CREATE TABLE. It does not extend SqlCreateStatement, so checks for that type do not match it.
 */
public interface SqlCreateTableStatement extends SqlStatement, SqlDefinition {
  @Override
  @org.jetbrains.annotations.Nullable String getName();

  /** The query of CREATE TABLE ... AS query, or null when the table is made from a column list. */
  @Nullable SqlQueryExpression getQueryExpression();
}
