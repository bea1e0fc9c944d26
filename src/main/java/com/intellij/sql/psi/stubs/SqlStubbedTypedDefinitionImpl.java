package com.intellij.sql.psi.stubs;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlTypeElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A definition of something typed (a column, a variable, an attribute): its type and its default value.
 */
public abstract class SqlStubbedTypedDefinitionImpl<S extends StubElement<?>> extends SqlStubbedDefinitionImpl<S> {
  protected SqlStubbedTypedDefinitionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  public @Nullable SqlTypeElement getTypeElement() {
    return findChildByClass(SqlTypeElement.class);
  }

  /** The default value as written, or null. */
  public @Nullable String getDefault() {
    SqlTypeElement type = getTypeElement();
    SqlExpression value = type == null ? null : com.intellij.psi.util.PsiTreeUtil.getNextSiblingOfType(type, SqlExpression.class);
    return value == null ? null : value.getText();
  }
}
