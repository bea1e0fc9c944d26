package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.jsp.el.ELLiteralExpression;

/**
 * PSI of a string, number, boolean or null literal: one literal token.
 */
public class ELLiteralExpressionImpl extends ELExpressionImpl implements ELLiteralExpression {
  public ELLiteralExpressionImpl(ASTNode node) {
    super(node);
  }
}
