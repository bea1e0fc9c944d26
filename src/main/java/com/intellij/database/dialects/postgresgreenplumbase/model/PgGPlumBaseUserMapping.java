/*
 * Holds the user name and option strings of a user mapping.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import java.util.List;

public interface PgGPlumBaseUserMapping extends PgGPlumBaseCatalogObject {
  List<String> getOptions();
  String getUser();
  void setOptions(List<String> value);
  /**
   * Wraps the varargs in a fixed-size list backed by the array before calling the list setter.
   */
  default void setOptions(String... options) { setOptions(java.util.Arrays.asList(options)); }
  void setUser(String user);

  BasicMetaPropertyId<String> USER = BasicMetaPropertyId.create("User", PropertyConverter.T_STRING);
}
