package com.intellij.database.console;

/**
 * What the user may allow a console statement that the console would otherwise stop with a warning: the statement runs
 * again with the concession granted.
 */
public enum ExecutionConcession {
  /** A statement that changes or removes every row of a table (an UPDATE or DELETE without WHERE). */
  UNSAFE_QUERY,
  /** A statement that changes data while the data source is read-only. */
  MODIFICATION_IN_READ_ONLY
}
