package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import org.jetbrains.annotations.Nullable;

/** A constraint of a table: a key, a foreign key or a check. */
public interface BasicConstraint extends BasicMinorObject {
  /**
   * Null when the parent is no table or view, or when there is no parent.
   */
  default @Nullable BasicTableOrView getTable() { return getParent() instanceof BasicTableOrView table ? table : null; }

  /**
   * Neither deferrable nor initially deferred unless an implementation says so.
   */
  default boolean isDeferrable() { return false; }
  default boolean isInitiallyDeferred() { return false; }

}
