/*
 * A loop statement node whose body statements are its SQL statement children, with visitors routed
 * to the loop-specific visit method.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlLoopStatement;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

public class SqlLoopStatementImpl extends SqlBlockStatementImpl implements SqlLoopStatement {
  public SqlLoopStatementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @NotNull JBIterable<SqlStatement> getStatements() {
    // Filters the children from sqlChildren, keeping only statement nodes.
    return SqlImplUtil.sqlChildren(this).filter(SqlStatement.class);
  }

  @Override
  public void accept(final SqlVisitor visitor) {
    visitor.visitSqlLoopStatement(this);
  }
}
