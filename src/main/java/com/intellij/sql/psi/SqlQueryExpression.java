package com.intellij.sql.psi;

public interface SqlQueryExpression extends SqlExpression {
}
