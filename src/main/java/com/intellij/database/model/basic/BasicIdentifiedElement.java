package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** An element with the object id the database gave it. */
public interface BasicIdentifiedElement extends BasicElement {
  /** The id, or {@link Long#MIN_VALUE} when the database gave none. */
  long getObjectId();

  /**
   * The property id the object id is stored under, as a long.
   */
  BasicMetaPropertyId<Long> OBJECT_ID = BasicMetaPropertyId.create("ObjectId", PropertyConverter.T_LONG);
}
