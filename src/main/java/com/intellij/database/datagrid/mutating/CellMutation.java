/*
 * Holds a fixed row, column and value for one cell, built through the Builder, whose setters may
 * be called in any order and each return the same builder.
 */
package com.intellij.database.datagrid.mutating;

import com.intellij.database.datagrid.DataConsumer;
import com.intellij.database.datagrid.ModelIndex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A new value for one cell of a grid. */
public final class CellMutation {
  private final ModelIndex<DataConsumer.Row> myRow;
  private final ModelIndex<DataConsumer.Column> myColumn;
  private final Object myValue;

  /**
   * A null value is kept as given, so a mutation can set a cell to null.
   */
  private CellMutation(@NotNull ModelIndex<DataConsumer.Row> row, @NotNull ModelIndex<DataConsumer.Column> column, @Nullable Object value) {
    myRow = row;
    myColumn = column;
    myValue = value;
  }

  public @NotNull ModelIndex<DataConsumer.Row> getRow() {
    return myRow;
  }

  public @NotNull ModelIndex<DataConsumer.Column> getColumn() {
    return myColumn;
  }

  public @Nullable Object getValue() {
    return myValue;
  }

  public static final class Builder {
    /**
     * These start as null and hold the last value set.
     */
    private ModelIndex<DataConsumer.Row> myRow;
    private ModelIndex<DataConsumer.Column> myColumn;
    private Object myValue;

    public @NotNull Builder row(@NotNull ModelIndex<DataConsumer.Row> row) {
      myRow = row;
      return this;
    }

    public @NotNull Builder column(@NotNull ModelIndex<DataConsumer.Column> column) {
      myColumn = column;
      return this;
    }

    public @NotNull Builder value(@Nullable Object value) {
      myValue = value;
      return this;
    }

    /**
     * Builds from whatever was set: a row or column never set is passed on as null, and later
     * setter calls leave mutations already built unchanged.
     */
    public @NotNull CellMutation build() {
      return new CellMutation(myRow, myColumn, myValue);
    }
  }
}
