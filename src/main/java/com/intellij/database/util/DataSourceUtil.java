package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;

/** Helpers for the settings of data sources. */
public final class DataSourceUtil {
  private DataSourceUtil() {
  }

  /** Puts the value under the key, or removes the key when the value is null; gives the value there before. */
  public static <K, V> @Nullable V putOrRemove(@NotNull Map<K, V> map, @NotNull K key, @Nullable V value) {
    return value == null ? map.remove(key) : map.put(key, value);
  }
}
