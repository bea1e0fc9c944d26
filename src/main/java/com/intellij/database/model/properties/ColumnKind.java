package com.intellij.database.model.properties;

/** How a column gets its value. */
public enum ColumnKind {
  NORMAL,
  COMPUTED,
  IDENTITY,
  ROW_ID
}
