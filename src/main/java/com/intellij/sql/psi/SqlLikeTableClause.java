package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * LIKE table (or INHERITS / OF tables) in CREATE TABLE: the tables whose columns the new one takes.
 */
public interface SqlLikeTableClause extends SqlClause {
  /**
   * Every table named in the clause. Never null.
   */
  @NotNull List<SqlReferenceExpression> getTableReferences();
}
