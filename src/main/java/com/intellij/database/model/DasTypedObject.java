package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** An object with a data type: a column, an argument, an attribute. */
public interface DasTypedObject extends DasObject {
  @NotNull DataType getDataType();

  default boolean isNotNull() { return false; }
}
