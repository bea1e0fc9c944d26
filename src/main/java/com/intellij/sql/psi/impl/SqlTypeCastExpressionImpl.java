/*
 * Types a cast expression from its target type element when one is present, and otherwise from the
 * operand expression, for both the SQL type and the DasType. getOpSignElement finds the operator
 * as the visible leaf just before the type element, and getOpSign reads that leaf's element type.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlTypeCastExpression;
import com.intellij.sql.psi.SqlTypeElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlTypeCastExpressionImpl extends SqlExpressionImpl implements SqlTypeCastExpression {
  public SqlTypeCastExpressionImpl(@NotNull IElementType type) {
    super(type);
  }


  @Override
  public @NotNull SqlType getSqlType() {
    SqlTypeElement typeElement = getTypeElement();
    // Without a type element the operand's type passes through unchanged, so the result is still
    // non-null.
    SqlType sqlType = typeElement != null
                      ? typeElement.findSqlType()
                      : getExpression().getSqlType();
    return sqlType;
  }


  @Override
  public @NotNull DasType getDasType() {
    SqlTypeElement typeElement = getTypeElement();
    DasType dasType = typeElement != null
                      ? typeElement.getDasType()
                      : getExpression().getDasType();
    return dasType;
  }


  @Override
  public @NotNull SqlExpression getExpression() {
    // The non-null contract rests on the node always having an expression child.
    return findNotNullChildByClass(SqlExpression.class);
  }

  @Override
  public @Nullable SqlTypeElement getTypeElement() {
    return findChildByClass(SqlTypeElement.class);
  }

  public @Nullable IElementType getOpSign() {
    PsiElement element = getOpSignElement();
    return element == null ? null : element.getNode().getElementType();
  }

  public @Nullable PsiElement getOpSignElement() {
    SqlTypeElement typeElement = getTypeElement();
    // prevVisibleLeaf skips whitespace and comments, so for CAST(x AS int) this yields the AS
    // token. With no type element there is no operator either.
    return typeElement == null ? null : PsiTreeUtil.prevVisibleLeaf(typeElement);
  }
}
