/*
 * PSI node for an ELSE IF clause, giving its condition and its THEN clause as direct children,
 * each null when missing.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlElseIfClause;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlThenClause;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlElseIfClauseImpl extends SqlClauseImpl implements SqlElseIfClause {
  public SqlElseIfClauseImpl(@NotNull final IElementType elementType) {
    super(elementType);
  }

  @Override
  public @Nullable SqlExpression getCondition() {
    // The first direct SqlExpression child is taken as the condition.
    return findChildByClass(SqlExpression.class);
  }

  @Override
  public @Nullable SqlThenClause getThenClause() {
    return findChildByClass(SqlThenClause.class);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlElseIfClause(this);
  }
}
