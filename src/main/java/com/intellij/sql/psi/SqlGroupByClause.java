package com.intellij.sql.psi;

/**
 * A clause type that adds no members of its own to SqlClause.
 */
public interface SqlGroupByClause extends SqlClause {
}
