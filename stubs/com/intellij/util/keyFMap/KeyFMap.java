// Stand-in for the IDE platform's KeyFMap: only what this project calls.
package com.intellij.util.keyFMap;

import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;

public final class KeyFMap {
  public static final KeyFMap EMPTY_MAP = new KeyFMap(Map.of());

  private final Map<Key<?>, Object> myMap;

  private KeyFMap(Map<Key<?>, Object> map) {
    myMap = map;
  }

  /** A new map with the value put under the key; this one stays as it is. */
  public <V> KeyFMap plus(Key<V> key, V value) {
    Map<Key<?>, Object> map = new HashMap<>(myMap);
    map.put(key, value);
    return new KeyFMap(map);
  }

  @SuppressWarnings("unchecked")
  public <V> V get(Key<V> key) {
    return (V)myMap.get(key);
  }
}
