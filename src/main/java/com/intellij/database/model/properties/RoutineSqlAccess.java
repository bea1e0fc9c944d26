package com.intellij.database.model.properties;

/** What SQL a routine declares it runs. */
public enum RoutineSqlAccess {
  /**
   * Listed from least to most access.
   */
  NO_SQL,
  CONTAINS_SQL,
  READS_SQL_DATA,
  MODIFIES_SQL_DATA
}
