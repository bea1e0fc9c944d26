package com.intellij.lang.javascript.psi;

/**
 * A function used as a value: function () {...} or an arrow function.
 */
public interface JSFunctionExpression extends JSFunction, JSExpression {
}
