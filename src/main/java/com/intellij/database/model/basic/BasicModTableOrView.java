package com.intellij.database.model.basic;

/** A table or view whose properties may be changed. */
public interface BasicModTableOrView extends BasicTableOrView, BasicModSchemaObject {

  /**
   * Both ignore the value unless an implementation overrides them.
   */
  default void setSystem(boolean value) { }
  default void setTemporary(boolean value) { }
}
