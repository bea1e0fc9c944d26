package com.intellij.lang.javascript.psi;

/**
 * An object literal: { a: 1, b() {} }.
 */
public interface JSObjectLiteralExpression extends JSExpression {
}
