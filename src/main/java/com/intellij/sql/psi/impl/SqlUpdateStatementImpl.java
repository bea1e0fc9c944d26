/*
 * PSI node for an UPDATE statement that adds nothing to the DML base beyond sending visitors to
 * visitSqlUpdateStatement.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlUpdateStatement;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlUpdateStatementImpl extends SqlDmlStatementImpl implements SqlUpdateStatement {

  public SqlUpdateStatementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlUpdateStatement(this);
  }
}
