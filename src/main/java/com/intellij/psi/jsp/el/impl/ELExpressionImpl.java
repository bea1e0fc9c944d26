package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.jsp.el.ELElementVisitor;
import com.intellij.psi.jsp.el.ELExpression;
import com.intellij.psi.jsp.el.ELGeneratedVisitor;

/**
 * Base of EL expression nodes; an EL visitor hears of them as expressions, any other visitor as elements.
 */
public class ELExpressionImpl extends ELExpressionBase implements ELExpression {
  public ELExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(ELGeneratedVisitor visitor) {
    visitor.visitELExpression(this);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    // An ELElementVisitor hears only visitELExpression here, never the callback specific to the
    // node kind.
    if (visitor instanceof ELElementVisitor) ((ELElementVisitor)visitor).visitELExpression(this);
    else visitor.visitElement(this);
  }
}
