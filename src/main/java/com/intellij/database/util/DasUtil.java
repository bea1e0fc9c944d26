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
    // Each object resolves to itself.
    return asRef(objects, DasObject::getName, o -> o);
  }

  /** References to the items, named and resolved by the given functions; an item may resolve to nothing. */
  public static <E, T extends DasObject> @NotNull MultiRef<T> asRef(@NotNull Iterable<? extends E> items,
                                                                   @NotNull Function<? super E, String> name,
                                                                   @NotNull Function<? super E, ? extends T> resolve) {
    // The items are copied once, here. The iterable is walked a single time, and later changes to
    // it are not seen.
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
        // Names are computed anew on each call.
        for (E item : list) names.add(name.apply(item));
        return names;
      }

      @Override
      public @NotNull It<T> iterate() {
        return new It<>() {
          // Starts before the first item; next moves on, then reads.
          private int myIndex = -1;

          @Override
          public boolean hasNext() {
            return myIndex + 1 < list.size();
          }

          @Override
          public String next() {
            // Past the end, list.get throws IndexOutOfBoundsException.
            return name.apply(list.get(++myIndex));
          }

          @Override
          public T resolve() {
            // Resolves the item last given by next. Before any next the index is -1, and list.get
            // throws.
            return resolve.apply(list.get(myIndex));
          }
        };
      }
    };
  }

  /** The nearest object of the kind among the object (unless [strict]) and its parents, or null. */
  /** Whether the ancestor is the element (unless strict) or one of its parents. */
  public static boolean isAncestor(@Nullable DasObject ancestor, @Nullable DasObject element, boolean strict) {
    // A null ancestor, or a null element, is never matched.
    if (ancestor == null) return false;
    // Strict starts from the parent, so the element itself does not count. Objects are compared by
    // identity.
    for (DasObject o = strict && element != null ? element.getDasParent() : element; o != null; o = o.getDasParent()) {
      if (o == ancestor) return true;
    }
    return false;
  }

  public static @Nullable DasObject getParentOfKind(@Nullable DasObject object, @NotNull com.intellij.database.model.ObjectKind kind, boolean strict) {
    // Strict skips the object itself; a null object gives null.
    DasObject o = object == null ? null : strict ? object.getDasParent() : object;
    while (o != null && o.getKind() != kind) o = o.getDasParent();
    return o;
  }

  public static boolean isComputed(@Nullable DasColumn column) {
    // A null column counts as not computed.
    return column != null && column.isComputed();
  }

  /** The name of the schema the object is in, or "" outside a schema. */
  public static @NotNull String getSchema(@Nullable DasObject object) {
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      // The object itself counts when it is a schema; with nested schemas the innermost wins.
      if (o.getKind() == com.intellij.database.model.ObjectKind.SCHEMA) return o.getName();
    }
    return "";
  }

  /** References to the objects themselves, named by their names. */
  public static <T extends DasObject> @NotNull MultiRef<T> asRef(@NotNull java.util.Collection<? extends T> objects) {
    // Same as the List overload; a List argument binds to that one, as the more specific.
    return asRef(objects, DasObject::getName, o -> o);
  }

  /** The name of the catalog (database) the object is in, or "" outside one. */
  public static @NotNull String getCatalog(@Nullable DasObject object) {
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      // The nearest DATABASE among the object and its parents.
      if (o.getKind() == com.intellij.database.model.ObjectKind.DATABASE) return o.getName();
    }
    return "";
  }

  /** The columns of the table, in order. */
  public static @NotNull com.intellij.util.containers.JBIterable<? extends DasColumn> getColumns(@Nullable DasObject table) {
    // Children of kind COLUMN that are not DasColumn are dropped.
    return table == null ? com.intellij.util.containers.JBIterable.empty()
                         : table.getDasChildren(com.intellij.database.model.ObjectKind.COLUMN).filter(DasColumn.class);
  }

  /** A set of names that tells names apart by case when {@code caseSensitive}, else ignores their case. */
  public static @NotNull java.util.Set<String> newCaseAwareSet(boolean caseSensitive) {
    // In the case-insensitive set, "Foo" and "FOO" are one entry, the first one added is kept, and
    // iteration is sorted. The HashSet has no order.
    return caseSensitive ? new java.util.HashSet<>() : new java.util.TreeSet<>(String.CASE_INSENSITIVE_ORDER);
  }

  /** The nearest namespace (schema or database) that holds the object, or the object itself when it is one; null for none. */
  public static @Nullable com.intellij.database.model.DasNamespace getNamespace(@Nullable DasObject object) {
    for (DasObject o = object; o != null; o = o.getDasParent()) {
      if (o instanceof com.intellij.database.model.DasNamespace namespace) return namespace;
      // For a database element, the namespace it shows is returned, not the element itself.
      if (o instanceof com.intellij.database.psi.DbElement element && element.getDelegate() instanceof com.intellij.database.model.DasNamespace namespace) {
        return namespace;
      }
    }
    return null;
  }

  /** The primary key of the table; null for a table without one. */
  public static @Nullable com.intellij.database.model.DasTableKey getPrimaryKey(@Nullable com.intellij.database.model.DasTable table) {
    if (table == null) return null;
    // The first primary-key child; none gives null.
    return table.getDasChildren(com.intellij.database.model.ObjectKind.KEY)
      .filter(com.intellij.database.model.DasTableKey.class)
      .filter(com.intellij.database.model.DasTableKey::isPrimary)
      .first();
  }

  /** Whether the column is one of its table's primary key columns. */
  public static boolean isPrimary(@Nullable DasColumn column) {
    // A column whose parent is not a table has no primary key.
    com.intellij.database.model.DasTableKey key =
      column == null || !(column.getDasParent() instanceof com.intellij.database.model.DasTable table) ? null : getPrimaryKey(table);
    if (key == null) return false;
    for (String name : key.getColumnsRef().names()) {
      // Names must match exactly, case included.
      if (name.equals(column.getName())) return true;
    }
    return false;
  }

  /** Whether the database gives the column its values (an auto-increment column). */
  public static boolean isAutoGenerated(@Nullable DasColumn column) {
    // Only a BasicTableColumn reports auto-increment; any other column gives false.
    return column instanceof com.intellij.database.model.basic.BasicTableColumn tableColumn && tableColumn.isAutoInc();
  }

  /** The kind of the object; {@code NONE} for no object. */
  public static @NotNull com.intellij.database.model.ObjectKind getKind(@Nullable DasObject object) {
    return object == null ? com.intellij.database.model.ObjectKind.NONE : object.getKind();
  }

  /** The arguments of the routine other than its return value. */
  public static @NotNull com.intellij.util.containers.JBIterable<com.intellij.database.model.DasArgument> getParameters(@NotNull com.intellij.database.model.DasRoutine routine) {
    com.intellij.database.model.DasArgument result = routine.getReturnArgument();
    // The return argument is dropped by identity; the others keep their order.
    return com.intellij.util.containers.JBIterable.<com.intellij.database.model.DasArgument>from(routine.getArguments()).filter(a -> a != result);
  }

  /** Accepts objects of the kind. */
  public static @NotNull com.intellij.openapi.util.Condition<DasObject> byKind(@NotNull com.intellij.database.model.ObjectKind kind) {
    // Null objects are rejected.
    return o -> o != null && o.getKind() == kind;
  }

  /** The object or the first of its parents (only the parents when strict) that is of the class; null for none. */
  public static <T> @Nullable T getParentOfClass(@Nullable DasObject object, @NotNull Class<T> clazz, boolean strict) {
    for (DasObject o = object == null ? null : strict ? object.getDasParent() : object; o != null; o = o.getDasParent()) {
      if (clazz.isInstance(o)) return clazz.cast(o);
    }
    return null;
  }

  /** The foreign keys declared on the table. */
  public static @NotNull com.intellij.util.containers.JBIterable<com.intellij.database.model.DasForeignKey> getForeignKeys(
    @Nullable com.intellij.database.model.DasTable table) {
    // Only children that are DasForeignKey are kept.
    return table == null ? com.intellij.util.containers.JBIterable.empty()
                         : com.intellij.util.containers.JBIterable.<DasObject>from(table.getDasChildren(com.intellij.database.model.ObjectKind.FOREIGN_KEY))
                           .filter(com.intellij.database.model.DasForeignKey.class);
  }

  public static final com.intellij.util.Function<DasObject, String> TO_NAME = DasObject::getName;

  /** The tables under the data source, at any depth. */
  public static @NotNull com.intellij.util.containers.JBIterable<com.intellij.database.model.DasTable> getTables(@NotNull DasObject dataSource) {
    return descendants(dataSource).filter(com.intellij.database.model.DasTable.class);
  }

  /** The schemas under the data source, at any depth. */
  public static @NotNull com.intellij.util.containers.JBIterable<DasObject> getSchemas(@NotNull DasObject dataSource) {
    // Schemas nested at any depth are included.
    return descendants(dataSource).filter(o -> o.getKind() == com.intellij.database.model.ObjectKind.SCHEMA);
  }

  /**
   * Breadth first: all children of the root, then their children. The root itself is left out, and
   * kinds are not filtered.
   */
  private static com.intellij.util.containers.JBIterable<DasObject> descendants(DasObject root) {
    List<DasObject> result = new ArrayList<>();
    List<DasObject> queue = new ArrayList<>();
    for (DasObject child : root.getDasChildren(null)) queue.add(child);
    while (!queue.isEmpty()) {
      DasObject o = queue.remove(0);
      result.add(o);
      for (DasObject child : o.getDasChildren(null)) queue.add(child);
    }
    // A finished list, so changes to the model after the call are not seen.
    return com.intellij.util.containers.JBIterable.from(result);
  }
}
