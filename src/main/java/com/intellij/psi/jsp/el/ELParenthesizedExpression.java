/*
 * A parenthesized EL expression that wraps the one inner expression it returns.
 */
package com.intellij.psi.jsp.el;

public interface ELParenthesizedExpression extends ELExpression {
  ELExpression getELExpression();
}
