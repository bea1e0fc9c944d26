package com.intellij.jpa.ql.psi;

/**
 * An indexed item, {@code list[index]} (Hibernate).
 */
public interface QlArrayItemExpression extends QlBinaryExpression {
}
