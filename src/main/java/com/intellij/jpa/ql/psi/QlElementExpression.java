package com.intellij.jpa.ql.psi;

/**
 * {@code ELEMENTS(collection)} (Hibernate).
 */
public interface QlElementExpression extends QlExpression {
}
