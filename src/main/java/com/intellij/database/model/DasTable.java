package com.intellij.database.model;

/** A table or a view. */
public interface DasTable extends DasObject {
  /**
   * Implementations that do not override this report a persistent user table.
   */
  default boolean isSystem() { return false; }

  default boolean isTemporary() { return false; }
}
