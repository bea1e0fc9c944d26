/*
 * PSI node for a DROP statement. Its target is the first SqlReferenceExpression under it, and the
 * target's reference type gives the dropped object's kind. For INDEX or RULE targets a table
 * reference child acts as context, and names within the target are resolved through that table's
 * qualifier.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlDropStatement;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlDropStatementImpl extends SqlCompositeElementImpl implements SqlDropStatement {
  public SqlDropStatementImpl(@NotNull final IElementType type) {
    super(type);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlDropStatement(this);
  }

  @Override
  public SqlReferenceExpression getTargetExpression() {
    // findChildOfType searches all descendants, so this is the first reference in depth-first
    // order, not only a direct child.
    return PsiTreeUtil.findChildOfType(this, SqlReferenceExpression.class);
  }

  public SqlReferenceExpression getTargetContextExpression() {
    ObjectKind type = getTargetType();
    if (type == ObjectKind.INDEX || type == ObjectKind.RULE) {
      // Only a direct child of table-reference type counts, and it gives null if absent.
      return (SqlReferenceExpression)findChildByType(SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
    }

    return null;
  }

  public @Nullable ObjectKind getTargetType() {
    SqlReferenceExpression target = getTargetExpression();
    // The result is null when the statement has no reference at all.
    return target == null ? null : target.getReferenceElementType().getTargetKind();
  }

  @Override
  public boolean processImplicitContextDeclarations(SqlScopeProcessor processor,
                                                    ResolveState state,
                                                    PsiElement lastParent,
                                                    PsiElement place) {
    SqlReferenceExpression contextExpression = getTargetContextExpression();
    // Applies only when the lookup comes from the target reference itself and a context table
    // exists; all other cases go to the superclass.
    if (lastParent == getTargetExpression() && contextExpression != null) {
      return SqlImplUtil.processQualifier(contextExpression, processor, state, place);
    }

    return super.processImplicitContextDeclarations(processor, state, lastParent, place);
  }
}
