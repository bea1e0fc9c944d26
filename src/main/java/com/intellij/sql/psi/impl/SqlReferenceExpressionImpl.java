package com.intellij.sql.psi.impl;

import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlReferenceElementType;
import com.intellij.sql.psi.SqlReferenceExpression;
import org.jetbrains.annotations.NotNull;

/**
 * A name that refers to an object, with the reference that looks it up.
 */
public class SqlReferenceExpressionImpl extends SqlExpressionImpl implements SqlReferenceExpression {
  public SqlReferenceExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public @NotNull SqlReferenceElementType getReferenceElementType() {
    return (SqlReferenceElementType)getElementType();
  }

  @Override
  public @NotNull SqlReferenceImpl getReference() {
    return new SqlReferenceImpl(this);
  }
}
