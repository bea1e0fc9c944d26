package com.intellij.lang.javascript.psi;

/**
 * An XML literal in code: a JSX element.
 */
public interface JSXmlLiteralExpression extends JSLiteralExpression {
}
