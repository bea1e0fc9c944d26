package com.intellij.database.dialects.db2.model;

import org.jetbrains.annotations.Nullable;

/** A check constraint of a Db2 table. */
public interface Db2Check extends Db2Constraint {
  /**
   * Predicate text of the check; null when it is not known.
   */
  @Nullable String getPredicate();

  void setPredicate(@Nullable String predicate);
}
