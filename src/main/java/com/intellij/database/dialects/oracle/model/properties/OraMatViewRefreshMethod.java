package com.intellij.database.dialects.oracle.model.properties;

/** How a materialized view is refreshed. */
public enum OraMatViewRefreshMethod {
  FAST,
  COMPLETE,
  /**
   * FORCE refreshes fast where possible, completely otherwise.
   */
  FORCE,
  NEVER
}
