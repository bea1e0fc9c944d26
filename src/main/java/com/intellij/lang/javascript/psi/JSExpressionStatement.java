package com.intellij.lang.javascript.psi;

/**
 * A statement of one expression: f(a);
 */
public interface JSExpressionStatement extends JSStatement {
}
