package com.intellij.database.data.types;

/** What the values of a domain are for the data editor, whatever the database calls their type. */
public enum LogicalType {
  /**
   * Domain.getLogicType matches a domain's name to these constant names ignoring case, so renaming
   * a constant changes which domains map to it.
   */
  TEXT,
  NUMBER,
  UNSIGNED_NUMBER,
  FIXED_POINT_NUMBER,
  BOOLEAN,
  DATE,
  TIME,
  TIMESTAMP,
  BINARY,
  UNKNOWN
}
