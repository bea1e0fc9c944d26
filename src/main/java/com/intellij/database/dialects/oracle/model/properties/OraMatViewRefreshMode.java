package com.intellij.database.dialects.oracle.model.properties;

/** When a materialized view is refreshed: on demand or on commit of its tables. */
public enum OraMatViewRefreshMode {
  /**
   * DEMAND waits for an explicit refresh; COMMIT refreshes when a base-table transaction commits.
   */
  DEMAND,
  COMMIT
}
