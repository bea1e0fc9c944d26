package com.intellij.database.dialects.postgresbase.model.properties;

/** What a routine of pg_proc is (prokind). */
public enum PgRoutineKind {
  /**
   * Read back from stored text by PgBasePropertyConverter.importPgRoutineKind.
   */
  PG_FUNCTION,
  PG_PROCEDURE,
  PG_AGGREGATE,
  PG_WINDOW
}
