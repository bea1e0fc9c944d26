package com.intellij.jpa.ql.psi;

/**
 * {@code a * b} or {@code a / b}.
 */
public interface QlMulDivExpression extends QlBinaryExpression {
}
