package com.intellij.database.datagrid;

import com.intellij.openapi.Disposable;

import java.util.EventListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The rows and columns a grid shows, and the listeners told of their changes. */
public interface GridModel<Row, Column> {
  int getColumnCount();

  int getRowCount();

  @Nullable Column getColumn(@NotNull ModelIndex<Column> column);

  @NotNull java.util.List<Column> getColumns();

  @Nullable Row getRow(@NotNull ModelIndex<Row> row);

  /** The value of the cell, or null for a cell outside the model. */
  @Nullable Object getValueAt(@NotNull ModelIndex<Row> row, @NotNull ModelIndex<Column> column);

  /** The indices of all the columns, in order. */
  default @NotNull ModelIndexSet<Column> getColumnIndices() {
    // Gives indices 0 to count minus one; an empty model gives an empty set.
    return ModelIndexSet.forColumns(this, java.util.stream.IntStream.range(0, getColumnCount()).toArray());
  }

  /** All the rows, in order. */
  default @NotNull java.util.List<Row> getRows() {
    java.util.List<Row> rows = new java.util.ArrayList<>();
    // The count is read again on each pass, so a model that changes during the loop is followed.
    for (int i = 0; i < getRowCount(); i++) rows.add(getRow(ModelIndex.forRow(this, i)));
    return rows;
  }

  /** The columns at the indices, in the order of the set. */
  default @NotNull java.util.List<Column> getColumns(@NotNull ModelIndexSet<Column> columns) {
    java.util.List<Column> result = new java.util.ArrayList<>();
    // getColumn may return null, so the list may hold nulls for indices outside the model.
    for (int i : columns.asArray()) result.add(getColumn(ModelIndex.forColumn(this, i)));
    return result;
  }

  /** The listener is dropped when the disposable is disposed. */
  void addListener(@NotNull Listener<Row, Column> listener, @NotNull Disposable disposable);

  interface Listener<Row, Column> extends EventListener {
    void columnsAdded(ModelIndexSet<Column> added);

    void columnsRemoved(ModelIndexSet<Column> removed);

    void rowsAdded(ModelIndexSet<Row> added);

    void rowsRemoved(ModelIndexSet<Row> removed);

    /**
     * The place is null when the update came from no known request place.
     */
    void cellsUpdated(ModelIndexSet<Row> rows, ModelIndexSet<Column> columns, @Nullable GridRequestSource.RequestPlace place);
  }
}
