package com.intellij.database.dialects.postgres.model;

import com.intellij.database.dialects.postgres.model.properties.PgDataTypeSubCategory;
import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseDefType;

public interface PgDefType extends PgGPlumBaseDefType {
  PgDataTypeSubCategory getSubCategory();
  void setSubCategory(PgDataTypeSubCategory aValue);
  long getStateNumber();
  void setStateNumber(long value);
}
