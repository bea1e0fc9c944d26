package com.intellij.jpa.ql.psi;

/**
 * {@code a = b}, {@code a < b} and the other comparisons.
 */
public interface QlComparisonExpression extends QlBinaryExpression {
}
