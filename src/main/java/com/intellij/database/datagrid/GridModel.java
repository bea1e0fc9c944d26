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

  /** The listener is dropped when the disposable is disposed. */
  void addListener(@NotNull Listener<Row, Column> listener, @NotNull Disposable disposable);

  interface Listener<Row, Column> extends EventListener {
    void columnsAdded(ModelIndexSet<Column> added);

    void columnsRemoved(ModelIndexSet<Column> removed);

    void rowsAdded(ModelIndexSet<Row> added);

    void rowsRemoved(ModelIndexSet<Row> removed);

    void cellsUpdated(ModelIndexSet<Row> rows, ModelIndexSet<Column> columns, @Nullable GridRequestSource.RequestPlace place);
  }
}
