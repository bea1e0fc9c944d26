/*
 * PSI node for an EXCEPTION clause, giving its keyword token and its handler clauses.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlExceptionClause;
import com.intellij.sql.psi.SqlExceptionWhenClause;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlExceptionClauseImpl extends SqlClauseImpl implements SqlExceptionClause {
  public SqlExceptionClauseImpl(@NotNull final IElementType type) {
    super(type);
  }

  @Override
  public @Nullable PsiElement getKeyword() {
    // The result is null when the keyword token is missing.
    return findPsiChildByType(SqlCommonKeywords.SQL_EXCEPTION);
  }

  @Override
  public @NotNull JBIterable<SqlExceptionWhenClause> getHandlers() {
    // Only SQL children of handler type are kept, in source order, and the result is lazy and
    // filtered again on each iteration.
    return SqlImplUtil.sqlChildren(this).filter(SqlExceptionWhenClause.class);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlExceptionClause(this);
  }
}
