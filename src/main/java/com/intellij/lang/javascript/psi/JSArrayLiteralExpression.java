package com.intellij.lang.javascript.psi;

/**
 * An array literal: [a, b].
 */
public interface JSArrayLiteralExpression extends JSExpression {
}
