// Stand-in for the IDE platform's NotNullLazyValue: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

public abstract class NotNullLazyValue<T> {
  @NotNull
  public abstract T getValue();

  @NotNull
  public static <T> NotNullLazyValue<T> createConstantValue(@NotNull T value) {
    return new NotNullLazyValue<>() {
      @Override
      public @NotNull T getValue() {
        return value;
      }
    };
  }
}
