package com.intellij.lang.javascript.psi;

/**
 * An expression left out where the syntax allows it: a hole of [a, , b].
 */
public interface JSEmptyExpression extends JSExpression {
}
