package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.basic.BasicModSchemaObject;

public interface PgGPlumBaseCollation extends PgGPlumBaseCatalogObject, BasicModSchemaObject {
  String getCType();
  String getCollate();
  void setCType(String cType);
  void setCollate(String collate);
}
