package com.intellij.database;

import com.intellij.database.datagrid.DataGrid;
import com.intellij.openapi.actionSystem.DataKey;

/** What the screens of the database tools hand to their actions. */
public final class DatabaseDataKeys {
  /** The grid an action works on. */
  public static final DataKey<DataGrid> DATA_GRID_KEY = DataKey.create("DATA_GRID_KEY");

  /**
   * Holds constants only; not meant to be made.
   */
  private DatabaseDataKeys() {
  }
}
