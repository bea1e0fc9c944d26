package com.intellij.database.dialects.postgresbase.model.properties;

/** The order in which the server reads the day, month and year of a date: the input part of its DateStyle setting. */
public enum PgDateInputStyle {
  /**
   * DMY reads 01/02/2003 as 1 February 2003, and MDY reads it as 2 January 2003.
   */
  DMY,
  MDY,
  YMD
}
