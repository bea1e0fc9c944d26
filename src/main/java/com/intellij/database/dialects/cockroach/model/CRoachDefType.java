package com.intellij.database.dialects.cockroach.model;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.dialects.postgres.model.properties.PgPropertyConverter;

import com.intellij.database.dialects.postgres.model.properties.PgDataTypeSubCategory;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;

public interface CRoachDefType extends PgGPlumBaseDefType {
  PgDataTypeSubCategory getSubCategory();
  void setSubCategory(PgDataTypeSubCategory aValue);
  long getStateNumber();
  void setStateNumber(long value);

  BasicMetaPropertyId<PgDataTypeSubCategory> SUB_CATEGORY = BasicMetaPropertyId.create("SubCategory", PgPropertyConverter.T_PG_DATA_TYPE_SUB_CATEGORY);
}
