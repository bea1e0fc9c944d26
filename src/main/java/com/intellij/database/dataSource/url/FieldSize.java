package com.intellij.database.dataSource.url;

/** How much room a field of a form takes. */
public enum FieldSize {
  /**
   * The constants run from least to most room.
   */
  SMALL,
  MEDIUM,
  LARGE
}
