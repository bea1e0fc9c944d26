/*
 * Declares a named, identified model element with a state number, whose default getter returns
 * zero and whose default setter keeps nothing.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface PgBaseCatalogObject extends BasicModNamedElement, BasicModIdentifiedElement {
  default long getStateNumber() { return 0; }
  default void setStateNumber(long stateNumber) { }

}
