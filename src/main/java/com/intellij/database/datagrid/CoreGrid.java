package com.intellij.database.datagrid;

import com.intellij.database.run.ui.DataAccessType;

import org.jetbrains.annotations.NotNull;

/**
 * A grid of rows and columns over a model. The grid may show the model's rows and columns in another order (sorted
 * locally, columns moved): view positions map to model positions; by default they are the same.
 */
public interface CoreGrid<Row, Column> {
  @NotNull GridModel<Row, Column> getDataModel(@NotNull DataAccessType type);

  /** The model row shown at the view row. */
  default int rowToModel(int viewRow) {
    return viewRow;
  }

  /** The model column shown at the view column. */
  default int columnToModel(int viewColumn) {
    return viewColumn;
  }
}
