package com.intellij.database.datagrid;

/** How many rows a grid's result has, and whether that number is known for sure. */
public interface GridPagingModel<Row, Column> {
  long getTotalRowCount();

  /** Whether the total is the real count rather than the rows read so far. */
  boolean isTotalRowCountPrecise();

  /** Whether the total may be made precise by counting. */
  boolean isTotalRowCountUpdateable();
}
