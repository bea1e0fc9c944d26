package com.intellij.psi.jsp.el;

import com.intellij.psi.PsiNamedElement;

/**
 * A name in an expression: a variable, a property or a called method.
 */
public interface ELVariable extends ELExpression, PsiNamedElement {
}
