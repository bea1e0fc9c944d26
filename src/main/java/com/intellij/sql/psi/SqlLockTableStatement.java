package com.intellij.sql.psi;

/**
 * A statement type that adds no members of its own to SqlStatement.
 */
public interface SqlLockTableStatement extends SqlStatement {
}
