package com.intellij.sql.psi;

/**
 * One handler of an exception clause; it adds no members to SqlClause.
 */
public interface SqlExceptionWhenClause extends SqlClause {
}
