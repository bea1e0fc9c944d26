package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

/**
 * The name and value type of a model property ("Comment", "TablespaceId", ...). Ids are compared by identity:
 * each is made once, as a constant of the interface that declares the property.
 */
public final class BasicMetaPropertyId<T> {
  public final @NotNull String name;
  public final @NotNull BasicMetaType<T> type;

  private BasicMetaPropertyId(@NotNull String name, @NotNull BasicMetaType<T> type) {
    this.name = name;
    this.type = type;
  }

  public static <T> @NotNull BasicMetaPropertyId<T> create(@NotNull String name, @NotNull BasicMetaType<T> type) {
    return new BasicMetaPropertyId<>(name, type);
  }

  public @NotNull String getName() { return name; }

  public @NotNull Class<?> getValueClass() { return type.getValueClass(); }

  @Override
  public String toString() { return name; }
}
