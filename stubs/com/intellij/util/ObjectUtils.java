// Stand-in for the IDE platform's ObjectUtils: only what this project calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectUtils {
  public static final Object NULL = new Object();
  private ObjectUtils() {
  }

  public static <T> @Nullable T tryCast(@Nullable Object obj, @NotNull Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }

  public static <T> @NotNull T notNull(@Nullable T value, @NotNull T defaultValue) {
    return value == null ? defaultValue : value;
  }

  public static <T> @Nullable T coalesce(@Nullable T first, @Nullable T second) {
    return first != null ? first : second;
  }

  public static <T, R> @Nullable R doIfNotNull(@Nullable T value, @NotNull java.util.function.Function<? super T, ? extends R> function) {
    return value == null ? null : function.apply(value);
  }

  public static <T> @Nullable T chooseNotNull(@Nullable T first, @Nullable T second) {
    return first != null ? first : second;
  }
}
