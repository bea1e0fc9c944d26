// Stand-in for the IDE platform's CollectionFactory: only what this project calls.
package com.intellij.util.containers;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.TreeMap;

public final class CollectionFactory {
  private CollectionFactory() {
  }

  /** A map whose string keys compare without regard to case. */
  public static <V> @NotNull Map<String, V> createCaseInsensitiveStringMap() {
    return new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
  }

  public static <K, V> @NotNull Map<K, V> createSmallMemoryFootprintMap() {
    return new java.util.HashMap<>();
  }

  /** A concurrent map keyed by identity. */
  public static <K, V> @NotNull java.util.concurrent.ConcurrentMap<K, V> createConcurrentWeakIdentityMap() {
    // Keys are held strongly and compared by equals here, unlike the platform's weak identity map.
    return new java.util.concurrent.ConcurrentHashMap<>();
  }
}
