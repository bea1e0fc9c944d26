package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

import java.util.List;

/**
 * One key: value pair of a map literal.
 */
public interface ELMapEntry extends PsiElement {
  List<ELExpression> getELExpressionList();
}
