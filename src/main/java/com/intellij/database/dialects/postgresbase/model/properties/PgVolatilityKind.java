package com.intellij.database.dialects.postgresbase.model.properties;

/** Whether a routine's result may change within a statement or a transaction (provolatile). */
public enum PgVolatilityKind {
  /**
   * Listed from fewest guarantees to most: an IMMUTABLE result depends only on its arguments.
   */
  VOLATILE,
  STABLE,
  IMMUTABLE
}
