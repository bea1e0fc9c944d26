// Stand-in for the IDE platform's ConcurrentCollectionFactory: only what this project calls.
package com.intellij.concurrency;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

public final class ConcurrentCollectionFactory {
  private ConcurrentCollectionFactory() {
  }

  public static <K, V> Map<K, V> createConcurrentIdentityMap() {
    // Iteration needs a lock on this map, unlike the platform's concurrent map.
    return Collections.synchronizedMap(new IdentityHashMap<>());
  }
}
