/*
 * Declares the model of a role: its config list, connection limit, valid-until text, and its
 * create-database and super-role flags, each with a property key and converter.
 */
package com.intellij.database.dialects.postgresbase.model;

import com.intellij.database.model.properties.PropertyConverter;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import java.util.Arrays;
import java.util.List;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface PgBaseRole extends BasicModNamedElement, BasicModIdentifiedElement {
  List<String> getConfig();
  /**
   * No method here has a default, so an implementation must store each property itself.
   */
  long getConnectionLimit();
  String getValidUntil();
  boolean isCreateDb();
  boolean isSuperRole();
  void setConfig(List<String> config);
  void setConnectionLimit(long connectionLimit);
  void setCreateDb(boolean createdb);
  void setSuperRole(boolean superRole);
  void setValidUntil(String validUntil);
  /**
   * Varargs form that wraps the strings with Arrays.asList and passes them to the list setter.
   */
  default void setConfig(String... values) { setConfig(Arrays.asList(values)); }
  BasicMetaPropertyId<List<String>> CONFIG = BasicMetaPropertyId.create("Config", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<Long> CONNECTION_LIMIT = BasicMetaPropertyId.create("ConnectionLimit", PropertyConverter.T_LONG);
  BasicMetaPropertyId<Boolean> CREATE_DB = BasicMetaPropertyId.create("CreateDb", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<Boolean> SUPER_ROLE = BasicMetaPropertyId.create("SuperRole", PropertyConverter.T_BOOLEAN);
  /**
   * Valid-until is kept and stored as a plain string, not as a parsed date.
   */
  BasicMetaPropertyId<String> VALID_UNTIL = BasicMetaPropertyId.create("ValidUntil", PropertyConverter.T_STRING);
}
