package com.intellij.database.util;

import com.intellij.database.model.DasColumn;
import com.intellij.database.model.DasObject;
import com.intellij.database.model.MultiRef;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Helpers over database models. */
public final class DasUtil {
  /** The name shown for an object that has none. */
  public static final @NotNull String NO_NAME = "<unnamed>";

  /** Names kept exactly as written, quoted or not. */
  public static final @NotNull Casing CASING_EXACT = new Casing(Casing.Case.EXACT, Casing.Case.EXACT);

  private DasUtil() {
  }

  /** References to the objects themselves, named by their names. */
  public static <T extends DasObject> @NotNull MultiRef<T> asRef(@NotNull List<? extends T> objects) {
    return asRef(objects, DasObject::getName, o -> o);
  }

  /** References to the items, named and resolved by the given functions; an item may resolve to nothing. */
  public static <E, T extends DasObject> @NotNull MultiRef<T> asRef(@NotNull Iterable<? extends E> items,
                                                                   @NotNull Function<? super E, String> name,
                                                                   @NotNull Function<? super E, ? extends T> resolve) {
    List<E> list = new ArrayList<>();
    for (E item : items) list.add(item);
    return new MultiRef<>() {
      @Override
      public int size() {
        return list.size();
      }

      @Override
      public @NotNull Iterable<String> names() {
        List<String> names = new ArrayList<>();
        for (E item : list) names.add(name.apply(item));
        return names;
      }

      @Override
      public @NotNull It<T> iterate() {
        return new It<>() {
          private int myIndex = -1;

          @Override
          public boolean hasNext() {
            return myIndex + 1 < list.size();
          }

          @Override
          public String next() {
            return name.apply(list.get(++myIndex));
          }

          @Override
          public T resolve() {
            return resolve.apply(list.get(myIndex));
          }
        };
      }
    };
  }

  /** The nearest object of the kind among the object (unless [strict]) and its parents, or null. */
  public static @Nullable DasObject getParentOfKind(@Nullable DasObject object, @NotNull com.intellij.database.model.ObjectKind kind, boolean strict) {
    DasObject o = object == null ? null : strict ? object.getDasParent() : object;
    while (o != null && o.getKind() != kind) o = o.getDasParent();
    return o;
  }

  public static boolean isComputed(@Nullable DasColumn column) {
    return column != null && column.isComputed();
  }

  /** The name of the schema the object is in, or "" outside a schema. */
  public static @NotNull String getSchema(@Nullable DasObject object) {
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      if (o.getKind() == com.intellij.database.model.ObjectKind.SCHEMA) return o.getName();
    }
    return "";
  }

  /** References to the objects themselves, named by their names. */
  public static <T extends DasObject> @NotNull MultiRef<T> asRef(@NotNull java.util.Collection<? extends T> objects) {
    return asRef(objects, DasObject::getName, o -> o);
  }

  /** The name of the catalog (database) the object is in, or "" outside one. */
  public static @NotNull String getCatalog(@Nullable DasObject object) {
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      if (o.getKind() == com.intellij.database.model.ObjectKind.DATABASE) return o.getName();
    }
    return "";
  }

  /** The columns of the table, in order. */
  public static @NotNull com.intellij.util.containers.JBIterable<? extends DasColumn> getColumns(@Nullable DasObject table) {
    return table == null ? com.intellij.util.containers.JBIterable.empty()
                         : table.getDasChildren(com.intellij.database.model.ObjectKind.COLUMN).filter(DasColumn.class);
  }

  /** A set of names that tells names apart by case when {@code caseSensitive}, else ignores their case. */
  public static @NotNull java.util.Set<String> newCaseAwareSet(boolean caseSensitive) {
    return caseSensitive ? new java.util.HashSet<>() : new java.util.TreeSet<>(String.CASE_INSENSITIVE_ORDER);
  }
}
