/*
 * Marks a CockroachDB element that can be hidden, with a boolean flag and its property id.
 */
package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.basic.BasicElement;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** A CockroachDB object that may be hidden. */
public interface CRoachHiddenObject extends BasicElement {
  boolean isHidden();
  void setHidden(boolean hidden);

  /**
   * Property id under the key Hidden, converted as a boolean.
   */
  BasicMetaPropertyId<Boolean> HIDDEN = BasicMetaPropertyId.create("Hidden", PropertyConverter.T_BOOLEAN);
}
