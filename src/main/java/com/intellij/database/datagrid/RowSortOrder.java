/*
 * Pairs a sort key with a direction; since the constructor is private and only asc and desc call
 * it, UNSORTED is never set through this class.
 */
package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/** One term of an ordering: what is sorted (a column) and in which direction. */
public final class RowSortOrder<T> {
  public enum Type {ASC, DESC, UNSORTED}

  private final T myColumn;
  private final Type myOrder;

  private RowSortOrder(@NotNull T column, @NotNull Type order) {
    myColumn = column;
    myOrder = order;
  }

  public static <T> @NotNull RowSortOrder<T> asc(@NotNull T column) {
    return new RowSortOrder<>(column, Type.ASC);
  }

  public static <T> @NotNull RowSortOrder<T> desc(@NotNull T column) {
    return new RowSortOrder<>(column, Type.DESC);
  }

  public @NotNull T getColumn() {
    return myColumn;
  }

  public @NotNull Type getOrder() {
    return myOrder;
  }

  @Override
  public boolean equals(Object o) {
    // Two terms are equal when their keys are equal and their directions match.
    return o instanceof RowSortOrder<?> other && other.myColumn.equals(myColumn) && other.myOrder == myOrder;
  }

  @Override
  public int hashCode() {
    // Uses the same two parts as equals, so equal terms always hash alike.
    return myColumn.hashCode() * 31 + myOrder.hashCode();
  }

  @Override
  public String toString() {
    // Prints the key's own text, then the direction name: a key printing as 3 gives "3 DESC".
    return myColumn + " " + myOrder;
  }
}
