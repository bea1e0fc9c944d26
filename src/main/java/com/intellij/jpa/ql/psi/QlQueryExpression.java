package com.intellij.jpa.ql.psi;

/**
 * A query: its SELECT, FROM, WHERE, GROUP BY and HAVING clauses; a subquery within parentheses.
 */
public interface QlQueryExpression extends QlExpression {
}
