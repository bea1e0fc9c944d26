// Stand-in for the IDE platform's ConcurrentFactoryMap: only what this project calls. A null the factory gives is
// kept as an absent value and asked again.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Function;

public final class ConcurrentFactoryMap {
  private ConcurrentFactoryMap() {
  }

  public static <K, V> @NotNull ConcurrentMap<K, V> createMap(@NotNull Function<? super K, ? extends V> factory) {
    return new ConcurrentHashMap<>() {
      @Override
      @SuppressWarnings("unchecked")
      public V get(Object key) {
        V value = super.get(key);
        if (value == null) {
          value = factory.apply((K)key);
          if (value != null) {
            V prev = putIfAbsent((K)key, value);
            if (prev != null) value = prev;
          }
        }
        return value;
      }
    };
  }
}
