package com.intellij.lang.javascript.psi;

/**
 * this.
 */
public interface JSThisExpression extends JSExpression {
}
