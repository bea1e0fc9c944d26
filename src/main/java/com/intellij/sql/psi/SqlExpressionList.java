package com.intellij.sql.psi;

/**
 * Expressions separated by commas: the arguments of a call, a row of VALUES.
 */
public interface SqlExpressionList extends SqlExpression {
}
