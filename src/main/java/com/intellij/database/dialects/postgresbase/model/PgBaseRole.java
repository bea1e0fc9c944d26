package com.intellij.database.dialects.postgresbase.model;

import java.util.Arrays;
import java.util.List;
import com.intellij.database.model.basic.BasicModIdentifiedElement;
import com.intellij.database.model.basic.BasicModNamedElement;

public interface PgBaseRole extends BasicModNamedElement, BasicModIdentifiedElement {
  List<String> getConfig();
  long getConnectionLimit();
  String getValidUntil();
  boolean isCreateDb();
  boolean isSuperRole();
  void setConfig(List<String> config);
  void setConnectionLimit(long connectionLimit);
  void setCreateDb(boolean createdb);
  void setSuperRole(boolean superRole);
  void setValidUntil(String validUntil);
  default void setConfig(String... values) { setConfig(Arrays.asList(values)); }
}
