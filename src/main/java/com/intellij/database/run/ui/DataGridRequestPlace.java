/*
 * Marks a request as coming from one grid, so code that receives the request's place can recover
 * that grid through getGrid.
 */
package com.intellij.database.run.ui;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.database.datagrid.GridRequestSource;

import org.jetbrains.annotations.NotNull;

/** A request made by a grid. */
public final class DataGridRequestPlace implements GridRequestSource.RequestPlace {
  private final DataGrid myGrid;

  public DataGridRequestPlace(@NotNull DataGrid grid) {
    myGrid = grid;
  }

  public @NotNull DataGrid getGrid() {
    return myGrid;
  }
}
