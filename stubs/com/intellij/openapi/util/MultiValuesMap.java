// Stand-in for the IDE platform's MultiValuesMap: only what this project calls.
package com.intellij.openapi.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Several values under one key, kept in the order put; a null key is allowed. */
public class MultiValuesMap<K, V> {
  private final Map<K, Collection<V>> myMap = new HashMap<>();

  public void put(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  /** The values under the key, or null when there are none. */
  @SuppressWarnings("unchecked")
  public <T extends V> Collection<T> get(K key) {
    return (Collection<T>)myMap.get(key);
  }
}
