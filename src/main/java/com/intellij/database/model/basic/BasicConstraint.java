package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/** A constraint of a table: a key, a foreign key or a check. */
public interface BasicConstraint extends BasicMinorObject {
  @Nullable BasicTableOrView getTable();

  default boolean isDeferrable() { return false; }
  default boolean isInitiallyDeferred() { return false; }
}
