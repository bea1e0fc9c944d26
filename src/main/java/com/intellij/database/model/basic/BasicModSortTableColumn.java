package com.intellij.database.model.basic;

/** A sort-key-aware table column whose properties may be changed. */
public interface BasicModSortTableColumn extends BasicSortTableColumn, BasicModTableColumn {
  /**
   * 0 takes the column out of the sort key.
   */
  void setSortKeyOrder(int sortKeyOrder);
}
