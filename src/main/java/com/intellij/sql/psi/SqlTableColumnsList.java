package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A table with a list of its columns: t(a, b).
 */
public interface SqlTableColumnsList extends SqlCompositeElement {
  @Nullable SqlExpression getTableExpression();

  /** The table, when it is named by a reference. */
  default @Nullable SqlReferenceExpression getTableReference() {
    SqlExpression table = getTableExpression();
    // Null when the table is written as any other kind of expression.
    return table instanceof SqlReferenceExpression ? (SqlReferenceExpression)table : null;
  }

  @Nullable SqlReferenceList getColumnsReferenceList();
}
