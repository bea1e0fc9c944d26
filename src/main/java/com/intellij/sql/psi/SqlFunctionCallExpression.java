package com.intellij.sql.psi;

public interface SqlFunctionCallExpression extends SqlExpression {
}
