package com.intellij.database.dialects.postgresgreenplumbase.model;

import java.util.List;

public interface PgGPlumBaseUserMapping extends PgGPlumBaseCatalogObject {
  List<String> getOptions();
  String getUser();
  void setOptions(List<String> value);
  void setUser(String user);
}
