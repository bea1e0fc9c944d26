/*
 * PSI node for a DML statement that adds one rule to the inherited declaration processing: in some
 * places the global tables and views are hidden.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ModelConsts;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlDmlStatement;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlDmlStatementImpl extends SqlStatementImpl implements SqlDmlStatement {
  public SqlDmlStatementImpl(@NotNull final IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlDmlStatement(this);
  }

  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    // The superclass runs first, and its false result ends processing.
    if (!super.processDeclarations(processor, state, lastParent, place)) return false;
    // Only for lookups from a direct context child, and only when forbidGlobalTablesResolve(place)
    // holds, are the table and view kinds ignored, and ignoreKinds' result is returned.
    if (lastParent != null && lastParent.getContext() == this && SqlImplUtil.forbidGlobalTablesResolve(place)) {
      return SqlImplUtil.ignoreKinds(processor, ModelConsts.TABLE_OR_VIEW_KINDS);
    }

    return true;
  }
}
