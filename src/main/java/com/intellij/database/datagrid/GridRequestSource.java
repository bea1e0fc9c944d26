package com.intellij.database.datagrid;

/** Where a request to the grid's data comes from. */
public final class GridRequestSource {
  private GridRequestSource() {
  }

  /** The place a request was made in (an editor of cells, the grid itself...). */
  public interface RequestPlace {
  }
}
