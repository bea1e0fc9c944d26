/*
 * Tree element for SQL text whose children are parsed only on demand, wired into the SQL PSI
 * contracts. Visiting, child traversal and declaration processing are handed to shared helpers in
 * SqlImplUtil, and the language it reports is the SQL dialect looked up for the element.
 */
package com.intellij.sql.psi.stubs;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.SqlLanguageDialect;
import com.intellij.sql.psi.SqlCompositeElement;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.impl.SqlImplUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlLazyParseablePsiElement extends LazyParseablePsiElement implements SqlCompositeElement {
  public SqlLazyParseablePsiElement(@NotNull IElementType type, @Nullable CharSequence buffer) {
    super(type, buffer);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlElement(this);
  }

  public void acceptChildren(SqlVisitor visitor) {
    SqlImplUtil.acceptChildren(this, visitor);
  }

  public boolean processDeclarations(@NotNull SqlScopeProcessor processor, @NotNull ResolveState state, PsiElement lastParent, @NotNull PsiElement place) {
    return SqlImplUtil.processDeclarationsDefault(this, true, processor, state, lastParent, place);
  }

  @NotNull
  @Override
  public SqlLanguageDialect getLanguage() {
    // An element that is no longer valid is not passed to the dialect lookup; null goes in its
    // place, so the lookup does not inspect a dead element.
    return SqlImplUtil.getSqlDialectSafe(isValid() ? this : null);
  }
}
