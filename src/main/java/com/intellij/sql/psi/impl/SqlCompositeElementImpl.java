package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCompositeElement;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVisitor;
import org.jetbrains.annotations.NotNull;

/**
 * Base of the SQL tree's composite nodes.
 */
public class SqlCompositeElementImpl extends CompositePsiElement implements SqlCompositeElement {
  public SqlCompositeElementImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  /** A node is of its file's dialect. */
  @Override
  public @NotNull com.intellij.lang.Language getLanguage() {
    // The dialect comes from the node type, else from the file, so a node in a dialect file
    // reports that dialect rather than generic SQL.
    return SqlImplUtil.getSqlDialectSafe(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // SQL visitors are routed to the typed accept so their visit methods are reached; other
    // visitors get the platform's handling.
    if (visitor instanceof SqlVisitor) accept((SqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlElement(this);
  }

  /**
   * By default a node offers the declarations of its children written before the place, then of its context.
   */
  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // With beforePlaceOnly true, the child holding the place and those after it are not offered.
    // The implicit declarations follow.
    return SqlImplUtil.processDeclarationsDefault(this, SqlImplUtil.sqlChildren(this), false, processor, state, lastParent, place, true);
  }

  /**
   * Declarations a node offers besides its own children (an owning table, a query to the left...); none by default.
   */
  public boolean processImplicitContextDeclarations(SqlScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    return true;
  }
}
