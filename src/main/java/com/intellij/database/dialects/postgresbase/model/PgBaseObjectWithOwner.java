/*
 * Declares an owner name and a faceless flag. By default the owner is null and the flag is false,
 * and both setters keep nothing.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicModElement;

/** An object of a PostgreSQL-like database that has an owner. */
public interface PgBaseObjectWithOwner extends BasicModElement {

  default String getOwner() { return null; }
  default boolean isFaceless() { return false; }
  default void setFaceless(boolean faceless) { }
  default void setOwner(String owner) { }


}
