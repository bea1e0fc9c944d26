package com.intellij.lang.javascript.psi;

/**
 * An expression that carries a name of its own, such as a named function expression.
 */
public interface JSNamedExpression extends JSExpression {
}
