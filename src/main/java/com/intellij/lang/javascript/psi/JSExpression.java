package com.intellij.lang.javascript.psi;

/**
 * An expression of JavaScript or TypeScript code.
 */
public interface JSExpression extends JSElement {
}
