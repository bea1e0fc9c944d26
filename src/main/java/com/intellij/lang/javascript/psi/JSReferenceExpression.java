package com.intellij.lang.javascript.psi;

/**
 * A name, with its qualifier when it has one: a, a.b.
 */
public interface JSReferenceExpression extends JSExpression {
}
