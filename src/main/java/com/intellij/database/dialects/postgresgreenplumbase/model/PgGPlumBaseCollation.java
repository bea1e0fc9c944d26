/*
 * Describes a collation as a schema object with two string settings, CType and Collate, each read
 * and written through abstract accessors and named by its own property id.
 */
package com.intellij.database.dialects.postgresgreenplumbase.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicModSchemaObject;

public interface PgGPlumBaseCollation extends PgGPlumBaseCatalogObject, BasicModSchemaObject {
  String getCType();
  String getCollate();
  void setCType(String cType);
  void setCollate(String collate);

  BasicMetaPropertyId<String> C_TYPE = BasicMetaPropertyId.create("CType", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> COLLATE = BasicMetaPropertyId.create("Collate", PropertyConverter.T_STRING);
}
