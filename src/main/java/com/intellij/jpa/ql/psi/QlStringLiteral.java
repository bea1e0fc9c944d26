package com.intellij.jpa.ql.psi;

/**
 * A quoted string written in the query.
 */
public interface QlStringLiteral extends QlExpression {
}
