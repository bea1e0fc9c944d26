package com.intellij.database.model.meta;

import org.jetbrains.annotations.NotNull;

/**
 * The name of a model reference ("AccessMethod", "Tablespace", ...) and the class of the element it leads to.
 */
public final class BasicMetaReferenceId<T> {
  public final @NotNull String name;
  public final @NotNull Class<T> targetClass;

  /**
   * Private, so ids come only from create and compare by identity, like property ids.
   */
  private BasicMetaReferenceId(@NotNull String name, @NotNull Class<T> targetClass) {
    this.name = name;
    this.targetClass = targetClass;
  }

  public static <T> @NotNull BasicMetaReferenceId<T> create(@NotNull String name, @NotNull Class<T> targetClass) {
    return new BasicMetaReferenceId<>(name, targetClass);
  }

  public @NotNull String getName() { return name; }

  @Override
  public String toString() { return name; }
}
