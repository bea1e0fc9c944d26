package com.intellij.sql.psi.impl;

import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlExpression;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An expression of operands joined by an operator: the first operand, then the operator sign.
 */
public abstract class SqlNAryExpressionImpl extends SqlExpressionImpl {
  protected SqlNAryExpressionImpl(@NotNull IElementType elementType) {
    super(elementType);
  }

  public @Nullable SqlExpression getLOperand() {
    // The first child expression; null while the left operand is missing, as in code still being
    // typed.
    return findChildByClass(SqlExpression.class);
  }

  /** The first element after the left operand that is no whitespace or comment; null without a left operand. */
  public @Nullable PsiElement getOpSignElement() {
    SqlExpression left = getLOperand();
    if (left == null) return null;
    PsiElement e = left.getNextSibling();
    while (e instanceof PsiWhiteSpace || e instanceof PsiComment) e = e.getNextSibling();
    return e;
  }

  public @Nullable IElementType getOpSign() {
    PsiElement sign = getOpSignElement();
    return sign == null ? null : sign.getNode().getElementType();
  }
}
