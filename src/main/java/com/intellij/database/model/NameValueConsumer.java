package com.intellij.database.model;

import org.jetbrains.annotations.NotNull;

/** Takes named values one by one, such as the stored properties of a model element. */
@FunctionalInterface
public interface NameValueConsumer<T> {
  /**
   * The value may be null; ModelLightCopierUtils counts a null value as 0.
   */
  void accept(@NotNull String name, T value);
}
