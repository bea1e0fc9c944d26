package com.intellij.psi.jsp.el.impl;

import com.intellij.lang.ASTNode;

/**
 * Base of EL nodes that name something: their text is what a reference resolves.
 */
public class ELExpressionWithReference extends ELExpressionImpl {
  public ELExpressionWithReference(ASTNode node) {
    super(node);
  }
}
