package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiElement;

/**
 * The ${...} or #{...} element that holds one EL expression.
 */
public interface ELExpressionHolder extends PsiElement {
}
