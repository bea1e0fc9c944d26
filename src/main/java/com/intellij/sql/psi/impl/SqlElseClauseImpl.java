/*
 * PSI node for an ELSE clause whose body is every composite SQL element among its children.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElement;
import com.intellij.sql.psi.SqlElseClause;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;

public class SqlElseClauseImpl extends SqlClauseImpl implements SqlElseClause {
  public SqlElseClauseImpl(@NotNull final IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlElseClause(this);
  }

  @Override
  public @NotNull JBIterable<SqlCompositeElement> getBody() {
    // JBIterable is lazy, so the children are filtered again each time the result is iterated.
    return SqlImplUtil.sqlChildren(this).filter(SqlCompositeElement.class);
  }
}
