package com.intellij.database.datagrid;

import com.intellij.database.model.DasTable;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Questions about a grid that need only its hook-up. */
public final class DataGridUtilCore {
  private DataGridUtilCore() {
  }

  /** The table the grid shows the rows of, or null for a result of no one table. */
  public static @Nullable DasTable getDatabaseTable(@NotNull DataGrid grid) {
    // The answer comes wholly from the hook-up.
    return grid.getDataHookup().getDatabaseTable();
  }
}
