/*
 * Models a clause holding either one table reference or a list of them, whose resolved targets
 * contribute declarations during name resolution. Resolution resolves each reference and hands the
 * lookup to the target's own declaration processing under a recursion guard. Afterwards it
 * continues with the base clause's implicit context declarations.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.DasScopeAware;
import com.intellij.openapi.util.RecursionManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlCompositeElementTypes;
import com.intellij.sql.psi.SqlLikeTableClause;
import com.intellij.sql.psi.SqlReferenceExpression;
import com.intellij.sql.psi.SqlReferenceList;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlLikeTableClauseImpl extends SqlClauseImpl implements SqlLikeTableClause {
  public SqlLikeTableClauseImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  /**
   * Finds only a direct table-reference child, so references inside a reference list are not
   * returned here.
   */
  public @Nullable SqlReferenceExpression getTableReference() {
    return (SqlReferenceExpression) findChildByType(SqlCompositeElementTypes.SQL_TABLE_REFERENCE);
  }


  @Override
  public @NotNull List<SqlReferenceExpression> getTableReferences() {
    SqlReferenceList list = findChildByClass(SqlReferenceList.class);
    // With no reference list this yields a list of zero or one direct table reference, empty when
    // the child is missing.
    List<SqlReferenceExpression> res = list == null ?
                                  ContainerUtil.createMaybeSingletonList((SqlReferenceExpression)findChildByType(SqlCompositeElementTypes.SQL_TABLE_REFERENCE)) :
                                  PsiTreeUtil.getChildrenOfTypeAsList(list, SqlReferenceExpression.class);
    return res;
  }

  @Override
  public boolean processDeclarations(@NotNull final SqlScopeProcessor processor,
                                     @NotNull final ResolveState state,
                                     @Nullable final PsiElement lastParent,
                                     @NotNull final PsiElement place) {
    // Targets are consulted when the walk starts here or comes from outside this clause, not when
    // lastParent lies within it, so references in the clause do not resolve against their own
    // targets.
    if (lastParent == null || !PsiTreeUtil.isContextAncestor(this, lastParent, false)) {
      for (SqlReferenceExpression tableReference : getTableReferences()) {
        PsiElement target = tableReference == null ? null : tableReference.resolve();
        if (target instanceof DasScopeAware) {
          //noinspection ConstantConditions
          Boolean result = RecursionManager.doPreventingRecursion(target, true, () -> {
            return ((DasScopeAware)target).processDeclarations(processor, state, lastParent, place);
          });
          if (Boolean.FALSE.equals(result)) {
            return false; // result of true means it's not interesting here
          }
        }
      }
    }
    // Every outcome other than an explicit false from a target falls through to the implicit
    // context declarations.
    return super.processImplicitContextDeclarations(processor, state, lastParent, place);
  }
}
