package com.intellij.jpa.ql.psi;

/**
 * A tuple of values, {@code (a, b)}.
 */
public interface QlRowConstructorExpression extends QlExpression {
}
