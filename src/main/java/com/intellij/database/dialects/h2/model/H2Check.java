package com.intellij.database.dialects.h2.model;

import com.intellij.database.model.basic.BasicModConstraint;
import org.jetbrains.annotations.Nullable;

/** A check constraint of an H2 table. */
public interface H2Check extends BasicModConstraint {
  /**
   * The condition text of the check; null until set.
   */
  @Nullable String getPredicate();

  void setPredicate(@Nullable String predicate);
}
