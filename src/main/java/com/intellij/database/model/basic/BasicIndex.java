package com.intellij.database.model.basic;

import org.jetbrains.annotations.Nullable;

/** An index of a table-like object. */
public interface BasicIndex extends BasicMinorObject {
  /**
   * Null when the index belongs to no table or view.
   */
  @Nullable BasicTableOrView getTable();
}
