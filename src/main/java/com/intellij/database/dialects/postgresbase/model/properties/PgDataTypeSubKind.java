package com.intellij.database.dialects.postgresbase.model.properties;

/** What a user-defined type is made of (pg_type.typtype); NONE for a plain base type. */
public enum PgDataTypeSubKind {
  /**
   * Read back from stored text by PgBasePropertyConverter.importPgDataTypeSubKind.
   */
  NONE,
  COMPOSITE,
  DOMAIN,
  ENUM,
  RANGE,
  MULTIRANGE,
  PSEUDO
}
