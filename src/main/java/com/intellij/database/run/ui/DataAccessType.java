package com.intellij.database.run.ui;

/** Which data of a grid is read: as the database holds it, or with the user's pending edits applied. */
public enum DataAccessType {
  /**
   * The values as loaded.
   */
  DATABASE_DATA,
  /**
   * The values with the pending edits applied.
   */
  DATA_WITH_MUTATIONS
}
