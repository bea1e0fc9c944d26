/*
 * Holds a result's columns and rows in two lists and tells the listeners added through addListener
 * about each change. setColumns, removeAllRows and addRows change the lists first and then fire
 * the matching event with the affected indices, so listeners see the model already updated.
 * Lookups by an index outside the lists return null instead of throwing, and a cell is read by its
 * column's own columnNum rather than by the column's place in the list.
 */
package com.intellij.database.datagrid;

import com.intellij.openapi.Disposable;
import com.intellij.util.EventDispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The grid model of query results: the columns of the result and its rows. */
public class DataGridListModel implements GridModel<DataConsumer.Row, DataConsumer.Column> {
  /**
   * The double cast is needed because EventDispatcher.create takes the raw Listener class, which
   * carries no type arguments.
   */
  @SuppressWarnings("unchecked")
  private final EventDispatcher<Listener<DataConsumer.Row, DataConsumer.Column>> myDispatcher =
    (EventDispatcher<Listener<DataConsumer.Row, DataConsumer.Column>>)(EventDispatcher<?>)EventDispatcher.create(Listener.class);
  private final List<DataConsumer.Column> myColumns = new ArrayList<>();
  private final List<DataConsumer.Row> myRows = new ArrayList<>();

  @Override
  public int getColumnCount() {
    return myColumns.size();
  }

  @Override
  public @Nullable DataConsumer.Column getColumn(@NotNull ModelIndex<DataConsumer.Column> column) {
    int i = column.asInteger();
    return i >= 0 && i < myColumns.size() ? myColumns.get(i) : null;
  }

  @Override
  public @NotNull List<DataConsumer.Column> getColumns() {
    // Callers get a copy, so they cannot change the columns without the events firing.
    return List.copyOf(myColumns);
  }

  /** Replaces the columns: the old ones are reported removed, then the new ones added. */
  public void setColumns(@NotNull List<DataConsumer.Column> columns) {
    if (!myColumns.isEmpty()) {
      // The indices 0 to size-1 are taken from the old list before it is cleared; the event then
      // fires on an already empty list.
      ModelIndexSet<DataConsumer.Column> removed = ModelIndexSet.forColumns(this, IntStream.range(0, myColumns.size()).toArray());
      myColumns.clear();
      myDispatcher.getMulticaster().columnsRemoved(removed);
    }
    myColumns.addAll(columns);
    // Setting an empty list after three columns fires only columnsRemoved for 0, 1 and 2.
    if (!columns.isEmpty()) {
      myDispatcher.getMulticaster().columnsAdded(ModelIndexSet.forColumns(this, IntStream.range(0, columns.size()).toArray()));
    }
  }

  @Override
  public @Nullable DataConsumer.Row getRow(@NotNull ModelIndex<DataConsumer.Row> row) {
    int i = row.asInteger();
    return i >= 0 && i < myRows.size() ? myRows.get(i) : null;
  }

  /** The value of the cell: the row's value at the column's number. */
  @Override
  public @Nullable Object getValueAt(@NotNull ModelIndex<DataConsumer.Row> row, @NotNull ModelIndex<DataConsumer.Column> column) {
    DataConsumer.Row r = getRow(row);
    DataConsumer.Column c = getColumn(column);
    // A column with columnNum 4 on a row of three values gives null.
    return r == null || c == null || c.columnNum < 0 || c.columnNum >= r.values.length ? null : r.values[c.columnNum];
  }

  @Override
  public int getRowCount() {
    return myRows.size();
  }

  /** Removes every row; the listeners are told. */
  public void removeAllRows() {
    if (myRows.isEmpty()) return;
    ModelIndexSet<DataConsumer.Row> removed = ModelIndexSet.forRows(this, IntStream.range(0, myRows.size()).toArray());
    myRows.clear();
    myDispatcher.getMulticaster().rowsRemoved(removed);
  }

  public void addRows(@NotNull List<DataConsumer.Row> rows) {
    int first = myRows.size();
    myRows.addAll(rows);
    // Five existing rows plus two new ones report indices 5 and 6; an empty list still fires with
    // an empty set.
    myDispatcher.getMulticaster().rowsAdded(ModelIndexSet.forRows(this, IntStream.range(first, myRows.size()).toArray()));
  }

  @Override
  public void addListener(@NotNull Listener<DataConsumer.Row, DataConsumer.Column> listener, @NotNull Disposable disposable) {
    myDispatcher.addListener(listener, disposable);
  }
}
