package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/**
 * The select list of a query; each expression gives one column.
 */
public interface SqlSelectClause extends SqlClause {
  /** The expressions of the select list, in order. */
  @NotNull List<SqlExpression> getExpressions();
}
