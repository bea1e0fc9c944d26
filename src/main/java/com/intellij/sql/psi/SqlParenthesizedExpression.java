package com.intellij.sql.psi;

/**
 * Expressions in parentheses; one expression, or a row of several.
 */
public interface SqlParenthesizedExpression extends SqlExpressionList {
}
