/*
 * PSI node for a unary EL expression, exposing its operand and operator sign for the EL visitor
 * and tree APIs.
 */
package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;
import com.intellij.psi.jsp.el.ELUnaryExpression;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ELUnaryExpressionImpl extends ELExpressionImpl implements ELUnaryExpression {

  public ELUnaryExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ELGeneratedVisitor visitor) {
    visitor.visitELUnaryExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that know EL types get the specific callback, and all others fall back to generic
    // element handling.
    if (visitor instanceof ELGeneratedVisitor) accept((ELGeneratedVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ELExpression getELExpression() {
    // Returns the first child that is an EL expression, or null when the operand is missing, as in
    // incomplete code.
    return findChildByClass(ELExpression.class);
  }

  @Override
  public IElementType getOperationSign() {
    // Finding the operator token is left to the shared parser helper.
    return ELParserUtil.getOperationSign(this);
  }
}
