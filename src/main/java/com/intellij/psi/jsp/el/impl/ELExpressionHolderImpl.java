package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.jsp.el.ELExpressionHolder;

/**
 * PSI of a whole ${...} or #{...}: the opening token, the expression and the closing brace.
 */
public class ELExpressionHolderImpl extends ELExpressionBase implements ELExpressionHolder {
  public ELExpressionHolderImpl(ASTNode node) {
    super(node);
  }
}
