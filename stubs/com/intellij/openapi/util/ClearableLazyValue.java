// Stand-in for the IDE platform's ClearableLazyValue: only what this project calls.
package com.intellij.openapi.util;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public abstract class ClearableLazyValue<T> {
  private volatile T myValue;

  @NotNull
  protected abstract T compute();

  @NotNull
  public static <T> ClearableLazyValue<T> createAtomic(@NotNull Supplier<? extends T> computable) {
    return new ClearableLazyValue<>() {
      @Override
      protected @NotNull T compute() {
        return computable.get();
      }
    };
  }

  @NotNull
  public synchronized T getValue() {
    T value = myValue;
    if (value == null) myValue = value = compute();
    return value;
  }

  public void drop() {
    myValue = null;
  }
}
