/*
 * An UPDATE statement type: a DML statement with no further members.
 */
package com.intellij.sql.psi;

public interface SqlUpdateStatement extends SqlDmlStatement {
}
