package com.intellij.database.model.basic;

/** An element whose properties and children may be changed. */
public interface BasicModElement extends BasicElement {
  void setAutoCreated(boolean autoCreated);

  /** Removes the element from its family. */
  void drop();
}
