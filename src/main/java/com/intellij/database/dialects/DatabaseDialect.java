package com.intellij.database.dialects;

/**
 * A database engine as the SQL side knows it: what its languages are checked and run against.
 */
public interface DatabaseDialect {
}
