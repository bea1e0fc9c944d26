package com.intellij.sql.psi;

/**
 * INSERT, UPDATE, DELETE, MERGE: statements that change data.
 */
public interface SqlDmlStatement extends SqlStatement {
}
