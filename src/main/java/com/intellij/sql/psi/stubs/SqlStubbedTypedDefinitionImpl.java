package com.intellij.sql.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlTypeElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A definition of something typed (a column, a variable, an attribute): its type and its default value.
 */
public abstract class SqlStubbedTypedDefinitionImpl<S extends StubElement> extends SqlStubbedDefinitionImpl<S> {
  protected SqlStubbedTypedDefinitionImpl(@NotNull ASTNode node) {
    super(node);
  }

  protected SqlStubbedTypedDefinitionImpl(@NotNull S stub) {
    super(stub);
  }

  public @Nullable SqlTypeElement getTypeElement() {
    S stub = getStub();
    // A typed stub answers without the tree; otherwise the first type child, null when no type is
    // written.
    if (stub instanceof SqlTypedDefinitionStub<?> typed) return typed.getTypeElement();
    return PsiTreeUtil.getChildOfType(this, SqlTypeElement.class);
  }

  /** The default value as written after the type, or null. */
  public @Nullable String getDefault() {
    S stub = getStub();
    if (stub instanceof SqlTypedDefinitionStub<?> typed) return typed.getDefault();
    SqlTypeElement type = getTypeElement();
    // The default is the first expression among the siblings after the type; with no type, no
    // default is looked for, even if an expression is present.
    SqlExpression value = type == null ? null : PsiTreeUtil.getNextSiblingOfType(type, SqlExpression.class);
    return value == null ? null : value.getText();
  }
}
