/*
 * Adds to a foreign key the id of the table it refers to and the positions of the referenced
 * columns, held as a list of shorts.
 */
package com.intellij.database.dialects.postgresbase.model;

import java.util.Arrays;
import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

import com.intellij.database.model.basic.BasicModForeignKey;
import java.util.List;

public interface PgBaseForeignKey extends BasicModForeignKey {
  List<Short> getRefColPositions();
  long getRefTableId();
  void setRefColPositions(List<Short> refColPositions);
  void setRefTableId(long refTableId);

  BasicMetaPropertyId<List<Short>> REF_COL_POSITIONS = BasicMetaPropertyId.create("RefColPositions", PropertyConverter.T_LIST_OF_SHORT);
  BasicMetaPropertyId<Long> REF_TABLE_ID = BasicMetaPropertyId.create("RefTableId", PropertyConverter.T_LONG);
  /**
   * Varargs form that wraps the positions with Arrays.asList, a fixed-size list backed by the
   * array, and passes them to the list setter.
   */
  default void setRefColPositions(Short... values) { setRefColPositions(Arrays.asList(values)); }
}
