package com.intellij.jpa.ql.psi;

/**
 * {@code INDICES(collection)} (Hibernate).
 */
public interface QlIndicesExpression extends QlExpression {
}
