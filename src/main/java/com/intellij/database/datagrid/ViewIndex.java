package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/** The position of a row or a column as a grid shows it. */
public final class ViewIndex<T> {
  private final int myValue;
  private final boolean myRow;

  private ViewIndex(int value, boolean row) {
    myValue = value;
    myRow = row;
  }

  public static <R> @NotNull ViewIndex<R> forRow(@NotNull CoreGrid<R, ?> grid, int value) {
    return new ViewIndex<>(value, true);
  }

  public static <C> @NotNull ViewIndex<C> forColumn(@NotNull CoreGrid<?, C> grid, int value) {
    return new ViewIndex<>(value, false);
  }

  /** The model position the grid shows here. */
  public @NotNull ModelIndex<T> toModel(@NotNull CoreGrid<?, ?> grid) {
    // Mapped through the grid's current view, so after sorting or moving columns the same view
    // position may give another model index.
    return ModelIndex.of(myRow ? grid.rowToModel(myValue) : grid.columnToModel(myValue), myRow);
  }
}
