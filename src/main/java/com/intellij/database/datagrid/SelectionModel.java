package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/** The cells selected in a grid: the selected rows and columns, in model indices. */
public final class SelectionModel<Row, Column> {
  private final GridModel<Row, Column> myModel;
  private int[] myRows = new int[0];
  private int[] myColumns = new int[0];

  public SelectionModel(@NotNull GridModel<Row, Column> model) {
    myModel = model;
  }

  public void setSelection(int @NotNull [] rows, int @NotNull [] columns) {
    // Copied, so later changes to the caller's arrays leave the selection as set.
    myRows = rows.clone();
    myColumns = columns.clone();
  }

  /** The first selected row; an invalid index when none is selected. */
  public @NotNull ModelIndex<Row> getSelectedRow() {
    // The first in the order given, not the smallest; with no selection, -1, which isValid
    // rejects.
    return ModelIndex.forRow(myModel, myRows.length == 0 ? -1 : myRows[0]);
  }

  public @NotNull ModelIndexSet<Row> getSelectedRows() {
    return ModelIndexSet.forRows(myModel, myRows);
  }

  public int getSelectedRowCount() {
    return myRows.length;
  }

  public @NotNull ModelIndexSet<Column> getSelectedColumns() {
    return ModelIndexSet.forColumns(myModel, myColumns);
  }

  public int getSelectedColumnCount() {
    return myColumns.length;
  }
}
