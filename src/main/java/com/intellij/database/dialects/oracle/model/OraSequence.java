package com.intellij.database.dialects.oracle.model;

import com.intellij.database.model.basic.BasicModSequence;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** A sequence of an Oracle schema. */
public interface OraSequence extends BasicModSequence {
  /** Whether numbers are given in the order they are asked for (ORDER). */
  boolean isOrdered();

  /**
   * Property id for isOrdered, stored through the boolean converter.
   */
  BasicMetaPropertyId<Boolean> ORDERED = BasicMetaPropertyId.create("Ordered", PropertyConverter.T_BOOLEAN);
}
