package com.intellij.sql.psi;

/** An expression that gives a result set: a query, a VALUES list, a set operation of them. */
public interface SqlResultSetExpression extends SqlExpression {
}
