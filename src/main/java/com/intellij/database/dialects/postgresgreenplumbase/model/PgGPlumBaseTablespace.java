/*
 * Gives a tablespace a location and a list of options; every method here is a default that returns
 * null or does nothing unless overridden.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;

import java.util.List;

/** A tablespace of a PostgreSQL or Greenplum server. */
public interface PgGPlumBaseTablespace extends PgGPlumBaseCatalogObject, PgBaseObjectWithOwner {

  default String getLocation() { return null; }
  default List<String> getOptions() { return null; }
  default void setLocation(String location) { }
  default void setOptions(List<String> value) { }
  /**
   * Wraps the varargs in a fixed-size list and hands it to the list setter.
   */
  default void setOptions(String... options) { setOptions(java.util.Arrays.asList(options)); }

  BasicMetaPropertyId<String> LOCATION = BasicMetaPropertyId.create("Location", PropertyConverter.T_STRING);
}
