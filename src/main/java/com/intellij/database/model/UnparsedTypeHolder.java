package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** An object whose data type is kept as the text it was written in. */
public interface UnparsedTypeHolder {
  /**
   * The type exactly as written, never null.
   */
  @NotNull String getUnparsedType();
}
