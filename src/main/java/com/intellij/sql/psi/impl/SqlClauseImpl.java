/*
 * The base tree node for clauses, which enters visitors at the clause level.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlClause;
import com.intellij.sql.psi.SqlVisitor;
import org.jetbrains.annotations.NotNull;

public class SqlClauseImpl extends SqlCompositeElementImpl implements SqlClause {
  public SqlClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    // Without this, the inherited accept would call visitSqlElement and skip clause-level
    // handlers.
    visitor.visitSqlClause(this);
  }
}
