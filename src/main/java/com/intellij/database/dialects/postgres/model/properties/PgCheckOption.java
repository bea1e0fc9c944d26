package com.intellij.database.dialects.postgres.model.properties;

/** The WITH CHECK OPTION of a view. */
public enum PgCheckOption {
  /**
   * NONE means no check option; LOCAL checks only this view's condition, CASCADED also those of
   * the views below it.
   */
  NONE,
  LOCAL,
  CASCADED
}
