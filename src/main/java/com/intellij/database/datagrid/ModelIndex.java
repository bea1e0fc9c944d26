package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/** The position of a row or a column in a grid model; -1 stands for none. */
public final class ModelIndex<T> {
  private final int myValue;

  private ModelIndex(int value) {
    myValue = value;
  }

  public static <C> @NotNull ModelIndex<C> forColumn(@NotNull GridModel<?, C> model, int value) {
    return of(value);
  }

  public static <R> @NotNull ModelIndex<R> forRow(@NotNull GridModel<R, ?> model, int value) {
    return of(value);
  }

  static <T> @NotNull ModelIndex<T> of(int value) {
    return new ModelIndex<>(value);
  }

  public int asInteger() {
    return myValue;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ModelIndex<?> other && other.myValue == myValue;
  }

  @Override
  public int hashCode() {
    return myValue;
  }

  @Override
  public String toString() {
    return String.valueOf(myValue);
  }
}
