/*
 * A clause type for THEN, adding nothing to SqlClause.
 */
package com.intellij.sql.psi;

public interface SqlThenClause extends SqlClause {
}
