/*
 * Describes a CockroachDB trigger: the column names it lists, a disabled flag, and property ids
 * for the meta model.
 */
package com.intellij.database.dialects.cockroach.model;

import java.util.Arrays;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.dialects.postgresgreenplumbase.model.PgGPlumBaseTrigger;
import java.util.List;

public interface CRoachTrigger extends PgGPlumBaseTrigger {
  List<String> getColNames();
  void setColNames(List<String> colNames);
  boolean isDisabled();
  void setDisabled(boolean disabled);

  /**
   * Column indices are a property separate from the names above and are converted as a list of
   * longs; the constraint flag and the WHEN condition text follow.
   */
  BasicMetaPropertyId<List<Long>> COLUMN_INDICES = BasicMetaPropertyId.create("ColumnIndices", PropertyConverter.T_LIST_OF_LONG);
  BasicMetaPropertyId<Boolean> CONSTRAINT = BasicMetaPropertyId.create("Constraint", PropertyConverter.T_BOOLEAN);
  BasicMetaPropertyId<String> WHEN_CONDITION = BasicMetaPropertyId.create("WhenCondition", PropertyConverter.T_STRING);
}
