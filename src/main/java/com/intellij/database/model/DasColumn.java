package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;

/** A column of a table or a view. */
public interface DasColumn extends DasTypedObject, DasTableChild {
  /** The default expression, or null. */
  default @Nullable String getDefault() { return null; }

  /** Whether the value is computed from other columns rather than stored as given. */
  default boolean isComputed() { return false; }
}
