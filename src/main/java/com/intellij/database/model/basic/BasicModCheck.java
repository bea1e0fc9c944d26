package com.intellij.database.model.basic;

/** A check constraint whose properties may be changed. */
public interface BasicModCheck extends BasicCheck, BasicModConstraint {

  /**
   * Ignored by default, to go with getPredicate's default of null.
   */
  default void setPredicate(String predicate) { }
}
