// Stand-in for the IDE platform's Interner: only what this project calls.
package com.intellij.util.containers;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class Interner<T> {
  public abstract T intern(T name);

  public abstract void clear();

  /** Equal values collapse to the first one seen; entries are held weakly. */
  public static <T> Interner<T> createWeakInterner() {
    return new Interner<>() {
      private final Map<T, WeakReference<T>> map = new WeakHashMap<>();

      @Override
      public synchronized T intern(T name) {
        WeakReference<T> ref = map.get(name);
        T old = ref == null ? null : ref.get();
        if (old != null) return old;
        map.put(name, new WeakReference<>(name));
        return name;
      }

      @Override
      public synchronized void clear() {
        map.clear();
      }
    };
  }
}
