package com.intellij.database.datagrid;

/** How many rows a grid's result has, and whether that number is known for sure. */
public interface GridPagingModel<Row, Column> {
  /**
   * Compare with the precision flag: an imprecise total counts only the rows read.
   */
  long getTotalRowCount();

  /** Whether the total is the real count rather than the rows read so far. */
  boolean isTotalRowCountPrecise();

  /** Whether the total may be made precise by counting. */
  boolean isTotalRowCountUpdateable();

  /** Whether a page size was set on this model rather than taken from the settings. */
  default boolean pageSizeSet() {
    return false;
  }

  /** The rows read in one page; -1 for all of them. */
  default int getPageSize() {
    return -1;
  }

  /**
   * Ignored by default; models with a fixed page size keep it.
   */
  default void setPageSize(int pageSize) {
  }
}
