package com.intellij.sql.psi;

import org.jetbrains.annotations.Nullable;

/**
 * A table with a list of its columns: t(a, b).
 */
public interface SqlTableColumnsList extends SqlCompositeElement {
  @Nullable SqlExpression getTableExpression();

  @Nullable SqlReferenceList getColumnsReferenceList();
}
