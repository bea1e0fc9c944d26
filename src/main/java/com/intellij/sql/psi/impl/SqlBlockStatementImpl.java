/*
 * PSI node for a lazily parsed block statement that supplies declarations and labels, lists its
 * definitions and statements, and finds its exception clause. For a place inside the block, its
 * children are handed to the shared default declaration processing, and places outside get
 * nothing. When the block is itself a named definition, navigation and the text offset move to its
 * name element. It adds no implicit-context declarations, yet it asks processing to stop once a
 * match is found in that context.
 */
package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlBlockStatement;
import com.intellij.sql.psi.SqlDefinition;
import com.intellij.sql.psi.SqlElement;
import com.intellij.sql.psi.SqlExceptionClause;
import com.intellij.sql.psi.SqlImplicitDeclarationsProvider;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.sql.psi.stubs.SqlLazyParseablePsiElement;
import com.intellij.util.containers.JBIterable;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBlockStatementImpl extends SqlLazyParseablePsiElement implements SqlBlockStatement, SqlImplicitDeclarationsProvider {

  public SqlBlockStatementImpl(@NotNull IElementType elementType) {
    super(elementType, null);
  }

  public SqlBlockStatementImpl(@NotNull IElementType elementType, @Nullable CharSequence buffer) {
    super(elementType, buffer);
  }

  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // The whole child sequence is passed without cutting it at lastParent; lastParent itself goes
    // to the default processing, which decides what is visible.
    if (PsiTreeUtil.isContextAncestor(this, place, false)) {
      return SqlImplUtil.processDeclarationsDefault(this, SqlImplUtil.childrenTreeIt(this), true,
                                                    processor, state, lastParent, place, false);
    }
    else {
      // Outside the block nothing is declared, and returning true lets the search go on.
      return true;
    }
  }

  @NotNull
  public List<SqlLabelDefinitionImpl> getLabels() {
    return SqlImplUtil.getLabels(this);
  }

  @NotNull
  @Override
  public JBIterable<PsiElement> getBlockElements() {
    // Keeps only definitions and statements and drops any other child elements.
    return SqlImplUtil.sqlChildren(this).filter(e -> e instanceof SqlDefinition || e instanceof SqlStatement);
  }

  @Nullable
  @Override
  public SqlExceptionClause getExceptionClause() {
    return (SqlExceptionClause)findChildByClass(SqlExceptionClause.class);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlBlockStatement(this);
  }

  @Override
  public String toString() {
    // Prints the element type rather than the block's text.
    return getElementType().toString();
  }

  @Override
  public String getName() {
    return SqlImplUtil.getPresentableName(this, null);
  }

  @Override
  public int getTextOffset() {
    PsiElement e = getNavigationElement();
    // Uses the navigation element's offset, so for a named definition the caret lands on the name
    // rather than on the start of the block.
    return e != this ? e.getTextOffset() : super.getTextOffset();
  }

  @NotNull
  @Override
  public PsiElement getNavigationElement() {
    // The check only passes for subclasses that also implement SqlDefinition; a plain block, or a
    // definition with no name element, falls back to the default navigation element.
    if (this instanceof SqlDefinition) {
      SqlElement nameElement = ((SqlDefinition)this).getNameElement();
      if (nameElement != null) return nameElement;
    }
    return super.getNavigationElement();
  }

  @Override
  public boolean stopProcessingIfFoundInImplicitContext() {
    // Tells callers to stop processing once a match is found in the implicit context.
    return true;
  }

  @Override
  public boolean processImplicitContextDeclarations(SqlScopeProcessor processor,
                                                    ResolveState state,
                                                    PsiElement lastParent,
                                                    PsiElement place) {
    // Supplies no implicit declarations and returns true so processing continues.
    return true;
  }
}
