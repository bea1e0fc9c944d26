package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.properties.CascadeRule;
import java.util.List;

public interface BasicForeignKey extends BasicConstraint, BasicColumniation {
  CascadeRule getOnDelete();
  CascadeRule getOnUpdate();
  List<String> getRefColNames();
  String getRefKeyName();
  String getRefSchemaName();
  String getRefTableName();

  BasicMetaPropertyId<CascadeRule> ON_DELETE = BasicMetaPropertyId.create("OnDelete", PropertyConverter.T_CASCADE_RULE);
  BasicMetaPropertyId<CascadeRule> ON_UPDATE = BasicMetaPropertyId.create("OnUpdate", PropertyConverter.T_CASCADE_RULE);
  BasicMetaPropertyId<List<String>> REF_COL_NAMES = BasicMetaPropertyId.create("RefColNames", PropertyConverter.T_LIST_OF_STRING);
  BasicMetaPropertyId<String> REF_KEY_NAME = BasicMetaPropertyId.create("RefKeyName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> REF_SCHEMA_NAME = BasicMetaPropertyId.create("RefSchemaName", PropertyConverter.T_STRING);
  BasicMetaPropertyId<String> REF_TABLE_NAME = BasicMetaPropertyId.create("RefTableName", PropertyConverter.T_STRING);
}
