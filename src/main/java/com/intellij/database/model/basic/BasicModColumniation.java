/*
 * Lets the column name list be replaced, given either as a list or as separate values.
 */
package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;
import java.util.Arrays;
import java.util.List;

public interface BasicModColumniation extends BasicColumniation, BasicModElement {
  void setColNames(List<String> colNames);
  /**
   * Arrays.asList makes the list fixed-size and backed by the given array.
   */
  default void setColNames(String... values) { setColNames(Arrays.asList(values)); }
  BasicMetaPropertyId<Boolean> PRIMARY = BasicMetaPropertyId.create("Primary", PropertyConverter.T_BOOLEAN);
}
