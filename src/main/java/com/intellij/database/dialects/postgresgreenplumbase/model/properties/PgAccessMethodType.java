package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

/** What an access method serves: indexes or tables. */
public enum PgAccessMethodType {
  /**
   * Declared first, so UNKNOWN has ordinal 0.
   */
  UNKNOWN,
  INDEX,
  TABLE
}
