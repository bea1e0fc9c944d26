/*
 * Lets the database object id be set, and declares a StateNumber meta property of type long for
 * modifiable identified elements.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
/** An identified element whose properties may be changed. */
public interface BasicModIdentifiedElement extends BasicIdentifiedElement, BasicModElement {
  void setObjectId(long objectId);
  BasicMetaPropertyId<Long> STATE_NUMBER = BasicMetaPropertyId.create("StateNumber", PropertyConverter.T_LONG);
}
