/*
 * PSI node for a BETWEEN predicate, whose parts are found by position among its children. The
 * first expression child is the subject, and the next element after it that is not whitespace is
 * the operation. The next two expression siblings after that are the lower and upper bounds. The
 * result type is boolean in both type systems.
 */
package com.intellij.sql.psi.impl;

import com.intellij.database.types.DasType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.sql.psi.SqlBetweenExpression;
import com.intellij.sql.psi.SqlExpression;
import com.intellij.sql.psi.SqlType;
import com.intellij.sql.psi.SqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SqlBetweenExpressionImpl extends SqlExpressionImpl implements SqlBetweenExpression {

  public SqlBetweenExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  @Override
  public void accept(SqlVisitor visitor) {
    visitor.visitSqlBetweenExpression(this);
  }

  @NotNull
  @Override
  public SqlExpression getSubject() {
    //noinspection ConstantConditions
    return findChildByClass(SqlExpression.class);
  }

  @NotNull
  @Override
  public PsiElement getOperation() {
    // Whatever follows the subject past whitespace counts as the operation keyword.
    return PsiTreeUtil.skipWhitespacesForward(getSubject());
  }

  @Nullable
  @Override
  public SqlExpression getLowerBound() {
    // Bounds are found by sibling order, so in "x BETWEEN 1 AND 2" the lower bound is 1 and the
    // search for the upper bound starts after it.
    return (SqlExpression)PsiTreeUtil.getNextSiblingOfType(getOperation(), SqlExpression.class);
  }

  @Nullable
  @Override
  public SqlExpression getUpperBound() {
    // The search starts from the lower bound, so the upper bound is found only relative to where
    // the lower one sits.
    return (SqlExpression)PsiTreeUtil.getNextSiblingOfType(getLowerBound(), SqlExpression.class);
  }

  @NotNull
  @Override
  public SqlType getSqlType() {
    //noinspection ConstantConditions
    return getSqlTypeForCategory(SqlType.Category.BOOLEAN);
  }

  @NotNull
  @Override
  public DasType getDasType() {
    return SqlImplUtil.getTypeService(this).getBooleanType();
  }
}
