package com.intellij.sql.psi;

/**
 * A DML statement type with no members beyond those of SqlDmlStatement.
 */
public interface SqlMergeStatement extends SqlDmlStatement {
}
