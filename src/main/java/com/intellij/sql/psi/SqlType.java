package com.intellij.sql.psi;

import org.jetbrains.annotations.NotNull;

/**
 * The type of an SQL expression, by its category and the name its dialect gives it.
 */
public interface SqlType {
  /**
   * Categories group the names dialects give their types; UNKNOWN holds types nothing is known of.
   */
  enum Category {
    UNKNOWN, BOOLEAN, INTEGER, REAL, STRING, BINARY, DATE, TIME, TIMESTAMP, INTERVAL, ARRAY, TABLE, REFERENCE
  }

  /** The type of values nothing more is known of. */
  SqlType UNKNOWN = new com.intellij.sql.psi.impl.SqlTypeImpl(Category.UNKNOWN, "unknown");

  @NotNull Category getCategory();

  @NotNull String getDisplayName();
}
