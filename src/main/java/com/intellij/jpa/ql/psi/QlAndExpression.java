package com.intellij.jpa.ql.psi;

/**
 * {@code a AND b}.
 */
public interface QlAndExpression extends QlBinaryExpression {
}
