package com.intellij.database.dialects.postgres.model.properties;

/** The category of a type (pg_type.typcategory) that decides implicit casts; NONE when not known. */
public enum PgDataTypeSubCategory {
  /**
   * NONE means the category is not known; UNKNOWN is a category of its own.
   */
  NONE,
  ARRAY,
  BOOLEAN,
  COMPOSITE,
  DATE_TIME,
  ENUM,
  GEOMETRIC,
  NETWORK_ADDRESS,
  NUMERIC,
  PSEUDO,
  RANGE,
  STRING,
  TIMESPAN,
  USER_DEFINED,
  BIT_STRING,
  UNKNOWN
}
