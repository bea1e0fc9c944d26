package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The name and value type of a model property ("Comment", "TablespaceId", ...). Ids are compared by identity:
 * each is made once, as a constant of the interface that declares the property.
 */
public final class BasicMetaPropertyId<T> {
  public final @NotNull String name;
  public final @NotNull BasicMetaType<T> type;

  /**
   * Private, so ids come only from create; with no equals of their own, two ids of the same name
   * and type are different ids.
   */
  private BasicMetaPropertyId(@NotNull String name, @NotNull BasicMetaType<T> type) {
    this.name = name;
    this.type = type;
  }

  public static <T> @NotNull BasicMetaPropertyId<T> create(@NotNull String name, @NotNull BasicMetaType<T> type) {
    return new BasicMetaPropertyId<>(name, type);
  }

  public @NotNull String getName() { return name; }

  public @NotNull Class<?> getValueClass() { return type.getValueClass(); }

  /** This id as an id of values of the given class, or null when its values are of another class. */
  @SuppressWarnings("unchecked")
  public <V> @Nullable BasicMetaPropertyId<V> tryCast(@NotNull Class<V> valueClass) {
    // isAssignableFrom is false between a primitive and its box, so primitives are boxed first: an
    // int id casts to Integer, Number or Object, not to Long.
    return valueClass.isAssignableFrom(boxed(getValueClass())) ? (BasicMetaPropertyId<V>)this : null;
  }

  private static Class<?> boxed(Class<?> c) {
    if (!c.isPrimitive()) return c;
    if (c == boolean.class) return Boolean.class;
    if (c == byte.class) return Byte.class;
    if (c == short.class) return Short.class;
    if (c == int.class) return Integer.class;
    if (c == long.class) return Long.class;
    if (c == float.class) return Float.class;
    if (c == double.class) return Double.class;
    if (c == char.class) return Character.class;
    // void.class is primitive but has no box here, so it comes back as it is.
    return c;
  }

  @Override
  public String toString() { return name; }
}
