package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** A primary or unique key of a table. */
public interface DasTableKey extends DasObject {
  /**
   * False for a unique key that is not the primary key.
   */
  boolean isPrimary();

  /** The columns of the key, in key order. */
  @NotNull MultiRef<? extends DasColumn> getColumnsRef();
}
