/*
 * Describes a foreign server with options, a type and a version. Every accessor here has a
 * default: the getters return null and the setters store nothing unless an implementation
 * overrides them.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgresbase.model.PgBaseObjectWithOwner;

import java.util.List;

/** A foreign server of a PostgreSQL or Greenplum database. */
public interface PgGPlumBaseForeignServer extends PgGPlumBaseCatalogObject, PgBaseObjectWithOwner {

  default List<String> getOptions() { return null; }
  default String getType() { return null; }
  default String getVersion() { return null; }
  default void setOptions(List<String> value) { }
  /**
   * The varargs form wraps the array with Arrays.asList, which gives a fixed-size view, and passes
   * it to the list setter.
   */
  default void setOptions(String... options) { setOptions(java.util.Arrays.asList(options)); }
  default void setType(String type) { }
  default void setVersion(String version) { }
  BasicMetaPropertyId<String> TYPE = BasicMetaPropertyId.create("Type", PropertyConverter.T_STRING);
}
