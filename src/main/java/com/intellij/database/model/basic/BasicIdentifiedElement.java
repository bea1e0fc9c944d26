package com.intellij.database.model.basic;

/** An element with the object id the database gave it. */
public interface BasicIdentifiedElement extends BasicElement {
  /** The id, or {@link Long#MIN_VALUE} when the database gave none. */
  long getObjectId();
}
