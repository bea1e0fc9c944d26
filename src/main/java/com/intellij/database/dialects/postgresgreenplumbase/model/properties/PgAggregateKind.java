package com.intellij.database.dialects.postgresgreenplumbase.model.properties;

/** The kind of an aggregate: normal, ordered-set or hypothetical-set. */
public enum PgAggregateKind {
  /**
   * HYPOTHETICAL is the hypothetical-set kind; ORDERED_SET the ordered-set kind.
   */
  NORMAL,
  ORDERED_SET,
  HYPOTHETICAL
}
