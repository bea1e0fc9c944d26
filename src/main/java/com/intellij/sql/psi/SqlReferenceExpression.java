package com.intellij.sql.psi;

public interface SqlReferenceExpression extends SqlExpression {
}
