package com.intellij.database.dialects.postgres.model.properties;

/** Whether a routine may run in parallel workers: PARALLEL UNSAFE, RESTRICTED or SAFE. */
public enum PgRoutineConcurrencyKind {
  /**
   * Runs from the least to the most permissive for parallel use.
   */
  UNSAFE,
  RESTRICTED,
  SAFE
}
