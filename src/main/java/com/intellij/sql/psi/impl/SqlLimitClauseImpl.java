/*
 * A limit clause node that sends visitors to its limit-specific method and exposes its first
 * expression child as the row count, or null when there is none.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlLimitClause;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlLimitClauseImpl extends SqlClauseImpl implements SqlLimitClause {
  public SqlLimitClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(final SqlVisitor visitor) {
    visitor.visitSqlLimitClause(this);
  }

  public @Nullable SqlExpression getRowCountExpression() {
    return findChildByClass(SqlExpression.class);
  }
}
