package com.intellij.sql.psi;

/**
 * ON condition of a join.
 */
public interface SqlJoinConditionClause extends SqlClause {
}
