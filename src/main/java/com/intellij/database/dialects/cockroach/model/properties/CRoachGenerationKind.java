package com.intellij.database.dialects.cockroach.model.properties;

/** How a CockroachDB column is generated: always or by default. */
public enum CRoachGenerationKind {
  /**
   * These values are read back from text through CRoachPropertyConverter, so keep the names fixed.
   */
  ALWAYS,
  BY_DEFAULT
}
