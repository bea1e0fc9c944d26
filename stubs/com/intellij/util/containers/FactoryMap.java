// Stand-in for the IDE platform's FactoryMap: only what this project calls.
package com.intellij.util.containers;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class FactoryMap<K, V> extends HashMap<K, V> {
  private final Function<? super K, ? extends V> myFactory;

  protected FactoryMap(Function<? super K, ? extends V> factory) {
    myFactory = factory;
  }

  public static <K, V> Map<K, V> create(Function<? super K, ? extends V> factory) {
    return new FactoryMap<>(factory);
  }

  @Override
  public V get(Object key) {
    @SuppressWarnings("unchecked") K k = (K)key;
    // not computeIfAbsent: a factory may read the map again for other keys, and a null value is kept too
    if (containsKey(k)) return super.get(k);
    V value = myFactory.apply(k);
    put(k, value);
    return value;
  }

  /** A map over the one the supplier gives, whose missing values the factory makes on first get. */
  public static <K, V> Map<K, V> createMap(Function<? super K, ? extends V> factory, java.util.function.Supplier<? extends Map<K, V>> mapSupplier) {
    Map<K, V> map = mapSupplier.get();
    return new java.util.AbstractMap<>() {
      @Override
      public V get(Object key) {
        @SuppressWarnings("unchecked") K k = (K)key;
        if (map.containsKey(k)) return map.get(k);
        V value = factory.apply(k);
        map.put(k, value);
        return value;
      }

      @Override
      public V put(K key, V value) {
        return map.put(key, value);
      }

      @Override
      public V remove(Object key) {
        return map.remove(key);
      }

      @Override
      public boolean containsKey(Object key) {
        return map.containsKey(key);
      }

      @Override
      public java.util.Set<Entry<K, V>> entrySet() {
        return map.entrySet();
      }
    };
  }
}
