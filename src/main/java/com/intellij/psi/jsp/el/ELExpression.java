package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

/**
 * An expression of the expression language, inside ${...} or #{...}.
 */
public interface ELExpression extends PsiElement {
  /**
   * ELExpressionImpl sends every node to visitELExpression here.
   */
  void accept(ELGeneratedVisitor visitor);
}
