package com.intellij.jpa.ql.psi;

/**
 * A SELECT statement: the query and its ORDER BY clause.
 */
public interface QlSelectStatement extends QlStatement {
}
