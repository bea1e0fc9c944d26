package com.intellij.lang.javascript.psi;

/**
 * A literal: a string, a number, true, null.
 */
public interface JSLiteralExpression extends JSExpression {
}
