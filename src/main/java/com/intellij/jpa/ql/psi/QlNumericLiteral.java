package com.intellij.jpa.ql.psi;

/**
 * A number written in the query.
 */
public interface QlNumericLiteral extends QlExpression {
}
