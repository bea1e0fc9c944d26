/*
 * A statement node of the SQL tree: visitors reach it through visitSqlStatement, and name
 * resolution sees the children of its WITH clause as declarations of the whole statement.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlVisitor;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public class SqlStatementImpl extends SqlCompositeElementImpl implements SqlStatement {
  public SqlStatementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlStatement(this);
  }

  /** The common table expressions of its WITH clause are names of the whole statement. */
  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    PsiElement with = SqlImplUtil.getChildOfType(this, SqlCompositeElementTypes.SQL_WITH_CLAUSE);
    // Without a WITH clause an empty list is passed, so the default routine still runs but finds
    // no common table expressions to offer.
    return SqlImplUtil.processDeclarationsDefault(this, with == null ? List.of() : SqlImplUtil.sqlChildren(with), false, processor, state, lastParent, place, false);
  }
}
