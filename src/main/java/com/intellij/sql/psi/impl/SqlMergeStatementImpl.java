/*
 * A merge statement node that inherits DML statement behaviour and only routes visitors to the
 * merge-specific visit method.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlMergeStatement;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlMergeStatementImpl extends SqlDmlStatementImpl implements SqlMergeStatement {
  public SqlMergeStatementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(final SqlVisitor visitor) {
    visitor.visitSqlMergeStatement(this);
  }
}
