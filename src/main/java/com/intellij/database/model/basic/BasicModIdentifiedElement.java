package com.intellij.database.model.basic;

/** An identified element whose properties may be changed. */
public interface BasicModIdentifiedElement extends BasicIdentifiedElement, BasicModElement {
  void setObjectId(long objectId);
}
