/*
 * Holds an ordered array of row or column positions, built from varargs by forColumns or forRows,
 * and hands them out as copies or as ModelIndex objects.
 */
package com.intellij.database.datagrid;

import org.jetbrains.annotations.NotNull;

/** Rows or columns of a grid model, in the order given. */
public final class ModelIndexSet<T> {
  private final int[] myValues;
  private final boolean myRows;

  private ModelIndexSet(int[] values, boolean rows) {
    myValues = values;
    myRows = rows;
  }

  public int @NotNull [] asArray() {
    // Returns a copy, so callers cannot change the set's own positions.
    return myValues.clone();
  }

  /** The rows or columns, in order. */
  public @NotNull Iterable<ModelIndex<T>> asIterable() {
    // Each iteration makes fresh ModelIndex objects that carry the set's row or column kind.
    return () -> java.util.Arrays.stream(myValues).mapToObj(v -> ModelIndex.<T>of(v, myRows)).iterator();
  }

  public int size() {
    return myValues.length;
  }

  public static <C> @NotNull ModelIndexSet<C> forColumns(@NotNull GridModel<?, C> model, int... values) {
    // The model is not read: the values are copied unchecked, so forColumns(m, 2, 0) keeps the
    // order 2, 0.
    return new ModelIndexSet<>(values.clone(), false);
  }

  public static <R> @NotNull ModelIndexSet<R> forRows(@NotNull GridModel<R, ?> model, int... values) {
    return new ModelIndexSet<>(values.clone(), true);
  }
}
