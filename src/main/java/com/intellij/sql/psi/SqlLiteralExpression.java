package com.intellij.sql.psi;

/**
 * An expression node that adds no members; its types come through SqlExpression.
 */
public interface SqlLiteralExpression extends SqlExpression {
}
