package com.intellij.sql.psi;

/**
 * A statement that calls a routine: CALL, EXEC.
 */
public interface SqlCallStatement extends SqlStatement {
}
