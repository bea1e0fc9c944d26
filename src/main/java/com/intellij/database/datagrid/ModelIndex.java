package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/** The position of a row or a column in a grid model; -1 stands for none. */
public final class ModelIndex<T> {
  private final int myValue;
  private final boolean myRow;
  /** The position. */
  public final int value;

  private ModelIndex(int value, boolean row) {
    myValue = value;
    this.value = value;
    myRow = row;
  }

  /**
   * The model only fixes the type parameter; it is not consulted.
   */
  public static <C> @NotNull ModelIndex<C> forColumn(@NotNull GridModel<?, C> model, int value) {
    return of(value, false);
  }

  public static <R> @NotNull ModelIndex<R> forRow(@NotNull GridModel<R, ?> model, int value) {
    return of(value, true);
  }

  static <T> @NotNull ModelIndex<T> of(int value, boolean row) {
    return new ModelIndex<>(value, row);
  }

  public int asInteger() {
    return myValue;
  }

  /** Whether the row or column is still in the grid's model (with the user's edits). */
  public boolean isValid(@NotNull CoreGrid<?, ?> grid) {
    GridModel<?, ?> model = grid.getDataModel(com.intellij.database.run.ui.DataAccessType.DATA_WITH_MUTATIONS);
    // Checks against the model with mutations, so rows added by edits count, and -1 is always
    // invalid.
    return myValue >= 0 && myValue < (myRow ? model.getRowCount() : model.getColumnCount());
  }

  @Override
  public boolean equals(Object o) {
    // A row index and a column index with the same number are not equal.
    return o instanceof ModelIndex<?> other && other.myValue == myValue && other.myRow == myRow;
  }

  @Override
  public int hashCode() {
    // Rows and columns with one number share a hash, which equals allows.
    return myValue;
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
