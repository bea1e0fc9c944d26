// Stand-in for the IDE platform's Pointer: only what this project calls.
package com.intellij.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface Pointer<T> {
  @Nullable T dereference();

  /** A pointer that keeps the value itself. */
  static <T> @NotNull Pointer<T> hardPointer(@NotNull T value) {
    return () -> value;
  }
}
