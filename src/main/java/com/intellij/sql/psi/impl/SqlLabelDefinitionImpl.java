/*
 * Represents a SQL label definition in the tree: its name comes from a required identifier child,
 * and it reports its kind as a label. Its usages are searched only inside the nearest enclosing
 * statement, or in the whole file when there is none. During resolution it offers the variable
 * definitions that sit beside it under its parent, but only when the lookup starts at the label
 * itself rather than coming up from inside it.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.model.ObjectKind;
import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveState;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.SearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlDbElementType;
import com.intellij.sql.psi.SqlIdentifier;
import com.intellij.sql.psi.SqlLabelDefinition;
import com.intellij.sql.psi.SqlNameElement;
import com.intellij.sql.psi.SqlScopeProcessor;
import com.intellij.sql.psi.SqlStatement;
import com.intellij.sql.psi.SqlVariableDefinition;
import com.intellij.sql.psi.SqlVisitor;
import com.intellij.util.containers.JBIterable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlLabelDefinitionImpl extends SqlDefinitionImpl implements SqlLabelDefinition {
  public SqlLabelDefinitionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public SqlNameElement getNameElement() {
    // The not-null lookup requires an identifier child and treats its absence as an error instead
    // of returning null.
    return findNotNullChildByClass(SqlIdentifier.class);
  }

  @Override
  public @NotNull ObjectKind getKind() {
    return SqlDbElementType.LABEL;
  }

  public @Nullable PsiElement getDefinitionScope() {
    // The strict lookup skips this element and walks up context parents to the first enclosing
    // statement, giving null when the label sits outside any statement.
    return PsiTreeUtil.getContextOfType(this, SqlStatement.class, true);
  }

  public @NotNull SearchScope getUseScope() {
    PsiElement definitionScope = getDefinitionScope();
    // Falling back to the containing file keeps the search scope non-null for a label with no
    // enclosing statement.
    return new LocalSearchScope(definitionScope == null ? getContainingFile() : definitionScope);
  }

  @Override
  public boolean processDeclarations(@NotNull SqlScopeProcessor processor,
                                     @NotNull ResolveState state,
                                     @Nullable PsiElement lastParent,
                                     @NotNull PsiElement place) {
    // A non-null lastParent means the walk came up from within this label, so nothing is offered
    // and resolution continues.
    if (lastParent != null) return true;

    JBIterable<SqlVariableDefinition> parameters =
      SqlImplUtil.sqlChildren(getParent()).filter(SqlVariableDefinition.class);
    // Stops and returns false as soon as the processor declines more candidates.
    for (SqlVariableDefinition parameter : parameters) {
      if (!processor.execute(parameter, state)) return false;
    }
    return true;
  }

  @Override
  public void accept(final SqlVisitor visitor) {
    visitor.visitSqlLabelDefinition(this);
  }
}
