package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** An element with a position among its siblings, such as a column. */
public interface BasicArrangedElement extends BasicElement {
  /**
   * Positions are shorts, so they run up to 32767.
   */
  short getPosition();

  /**
   * The property id the position is stored under.
   */
  BasicMetaPropertyId<Short> POSITION = BasicMetaPropertyId.create("Position", PropertyConverter.T_SHORT);
}
