// Stand-in for the IDE platform's BidirectionalMap: a map that also finds the keys of a value.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidirectionalMap<K, V> extends HashMap<K, V> {
  private final Map<V, List<K>> myValueToKeys = new HashMap<>();

  @Override
  public V put(K key, V value) {
    V old = super.put(key, value);
    if (old != null) removeKey(old, key);
    myValueToKeys.computeIfAbsent(value, v -> new ArrayList<>()).add(key);
    return old;
  }

  @Override
  public V remove(Object key) {
    V old = super.remove(key);
    if (old != null) removeKey(old, key);
    return old;
  }

  @Override
  public void clear() {
    super.clear();
    myValueToKeys.clear();
  }

  /**
   * Misses keys put by putAll, putIfAbsent or compute methods, unlike the platform's map.
   */
  public List<K> getKeysByValue(V value) {
    return myValueToKeys.get(value);
  }

  private void removeKey(V value, Object key) {
    List<K> keys = myValueToKeys.get(value);
    if (keys == null) return;
    keys.remove(key);
    if (keys.isEmpty()) myValueToKeys.remove(value);
  }
}
