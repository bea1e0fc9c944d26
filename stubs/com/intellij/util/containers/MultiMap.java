// Stand-in for the IDE platform's MultiMap: only what this project calls.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MultiMap<K, V> {
  private final Map<K, Collection<V>> myMap;

  public MultiMap() {
    this(new LinkedHashMap<>());
  }

  /** A multimap over the given map, which decides how keys compare. */
  public MultiMap(Map<K, Collection<V>> map) {
    myMap = map;
  }

  public java.util.Set<Map.Entry<K, Collection<V>>> entrySet() {
    return myMap.entrySet();
  }

  public void putValue(K key, V value) {
    myMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
  }

  public Collection<V> get(K key) {
    Collection<V> values = myMap.get(key);
    return values == null ? List.of() : values;
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public static <K, V> MultiMap<K, V> createConcurrent() {
    return new MultiMap<>(new java.util.concurrent.ConcurrentHashMap<>());
  }

  public boolean containsKey(K key) {
    return myMap.containsKey(key);
  }

  public int size() {
    return myMap.size();
  }

  public java.util.Set<K> keySet() {
    return myMap.keySet();
  }

  public void put(K key, Collection<? extends V> values) {
    myMap.put(key, new ArrayList<>(values));
  }

  public Collection<V> remove(K key) {
    return myMap.remove(key);
  }

  public static <K, V> MultiMap<K, V> empty() {
    return new MultiMap<>(java.util.Collections.emptyMap());
  }

  /** Drops the value from the key's values; the key goes when it has none left. */
  public boolean remove(K key, V value) {
    Collection<V> values = myMap.get(key);
    if (values == null || !values.remove(value)) return false;
    if (values.isEmpty()) myMap.remove(key);
    return true;
  }

  public static <K, V> MultiMap<K, V> create() {
    return new MultiMap<>();
  }

  /** A multimap whose values of one key are a set: a value put twice is kept once. */
  public static <K, V> MultiMap<K, V> createSet() {
    return new MultiMap<>(new LinkedHashMap<>()) {
      @Override
      public void putValue(K key, V value) {
        Collection<V> values = get(key);
        if (!values.contains(value)) super.putValue(key, value);
      }
    };
  }
}
