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

  @NotNull
  public static <T> NotNullLazyValue<T> lazy(@NotNull java.util.function.Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      private T myValue;

      @Override
      public synchronized @NotNull T getValue() {
        if (myValue == null) myValue = supplier.get();
        return myValue;
      }
    };
  }

  @NotNull
  public static <T> NotNullLazyValue<T> createValue(@NotNull java.util.function.Supplier<? extends T> supplier) {
    return lazy(supplier);
  }

  /** Computes the value once, on first use, for every caller alike. */
  @NotNull
  public static <T> NotNullLazyValue<T> atomicLazy(@NotNull java.util.function.Supplier<? extends T> supplier) {
    return new NotNullLazyValue<>() {
      private volatile T myValue;

      @Override
      public @NotNull T getValue() {
        T value = myValue;
        if (value == null) {
          synchronized (this) {
            value = myValue;
            if (value == null) myValue = value = supplier.get();
          }
        }
        return value;
      }
    };
  }
}
