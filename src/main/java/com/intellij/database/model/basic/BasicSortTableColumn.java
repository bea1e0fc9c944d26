package com.intellij.database.model.basic;

import com.intellij.database.model.meta.BasicMetaPropertyId;
import com.intellij.database.model.properties.PropertyConverter;

/** A column of a table stored in the order of a sort key; 0 when the column is not in the key. */
public interface BasicSortTableColumn extends BasicTableColumn {
  /**
   * 0 when the column is not in the sort key; changed through BasicModSortTableColumn.
   */
  int getSortKeyOrder();

  BasicMetaPropertyId<Integer> SORT_KEY_ORDER = BasicMetaPropertyId.create("SortKeyOrder", PropertyConverter.T_INT);
}
