package com.intellij.database.model;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;

/** An object that holds a typed value: a column, an argument, a variable. */
public interface DasTypedObject extends DasObject {
  /** Whether the value may not be null. */
  boolean isNotNull();

  /** The default value as written in SQL, or null when there is none. */
  @Nullable String getDefault();

  /**
   * Never null; an unknown type is DataType.UNKNOWN, which KindModel.Column starts with.
   */
  @NotNull DataType getDataType();
}
