package com.intellij.psi.jsp.el;

/**
 * An EL visitor that also hears of binary expressions as such.
 */
public class ELElementVisitor extends ELGeneratedVisitor {
  /**
   * Defaults to visitELExpression, like the other expression callbacks.
   */
  public void visitELBinaryExpression(ELBinaryExpression expression) {
    visitELExpression(expression);
  }
}
