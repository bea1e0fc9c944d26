/*
 * A statement type for TRUNCATE TABLE, adding no members.
 */
package com.intellij.sql.psi;

public interface SqlTruncateTableStatement extends SqlStatement {
}
