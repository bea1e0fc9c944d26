/*
 * The arguments of a call, exposed both as a list and as an array.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

import java.util.List;

public interface ELParameterList extends PsiElement {
  List<ELExpression> getELExpressionList();

  ELExpression[] getParameters();
}
