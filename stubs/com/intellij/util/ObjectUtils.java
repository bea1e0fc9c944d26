// Stand-in for the IDE platform's ObjectUtils: only what this project calls.
package com.intellij.util;

public final class ObjectUtils {
  private ObjectUtils() {
  }

  public static <T> T tryCast(Object obj, Class<T> clazz) {
    return clazz.isInstance(obj) ? clazz.cast(obj) : null;
  }

  public static <T> T notNull(T value, T defaultValue) {
    return value == null ? defaultValue : value;
  }
}
