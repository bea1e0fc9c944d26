/*
 * Represents a USING clause: it routes visitors to visitSqlUsingClause and exposes its reference
 * list. That list is looked up among its direct children by class and is null when there is no
 * such child.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlUsingClause;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlUsingClauseImpl extends SqlCompositeElementImpl implements SqlUsingClause {
  public SqlUsingClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlUsingClause(this);
  }

  @Override
  public SqlReferenceList getReferenceList() {
    return findChildByClass(SqlReferenceList.class);
  }
}
