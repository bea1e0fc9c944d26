// Stand-in for the IDE platform's IndexingStamp: which indexes hold each file, by file id.
package com.intellij.util.indexing;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class IndexingStamp {
  /**
   * Kept only in memory and never cleared, unlike the platform's persisted stamps.
   */
  private static final Map<Integer, Set<ID<?, ?>>> ourIndexedStates = new ConcurrentHashMap<>();

  public static Collection<ID<?, ?>> getNontrivialFileIndexedStates(int fileId) {
    Set<ID<?, ?>> states = ourIndexedStates.get(fileId);
    return states == null ? List.of() : List.copyOf(states);
  }

  public static void setFileIndexedStateCurrent(int fileId, ID<?, ?> id) {
    ourIndexedStates.computeIfAbsent(fileId, key -> ConcurrentHashMap.newKeySet()).add(id);
  }
}
