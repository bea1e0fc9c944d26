/*
 * Lets column references inside an updatability clause resolve against a query expression that
 * sits to its left, falling back to the inherited context for everything else.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlQueryExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlUpdatabilityClause;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SqlUpdatabilityClauseImpl extends SqlCompositeElementImpl implements SqlUpdatabilityClause {
  public SqlUpdatabilityClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlUpdatabilityClause(this);
  }

  @Override
  public boolean processImplicitContextDeclarations(SqlScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    // Only lookups that include columns are redirected; if no SqlQueryExpression sibling is found
    // on the left, the superclass handles the lookup.
    if (SqlImplUtil.isProcessingOneOf(processor, ObjectKind.COLUMN)) {
      final SqlQueryExpression element = SqlImplUtil.getSiblingToTheLeftOfType(this, false, SqlQueryExpression.class);

      if (element != null) {
        // The query's answer is returned as is, so the superclass context is skipped whenever such
        // a query exists.
        return element.processDeclarations(processor, state, lastParent, place);
      }
    }
    return super.processImplicitContextDeclarations(processor, state, lastParent, place);
  }
}
