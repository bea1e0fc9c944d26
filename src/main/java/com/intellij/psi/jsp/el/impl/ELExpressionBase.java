package com.intellij.psi.jsp.el.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;

/**
 * Base of all EL nodes: a PSI element over its tree node.
 */
public class ELExpressionBase extends ASTWrapperPsiElement {
  /**
   * The base of holders, expressions and lists; it adds nothing to the wrapped node.
   */
  public ELExpressionBase(ASTNode node) {
    super(node);
  }
}
