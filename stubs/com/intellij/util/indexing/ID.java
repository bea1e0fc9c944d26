// Stand-in for the IDE platform's index ID: an index's name, one object a name.
package com.intellij.util.indexing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ID<K, V> {
  private static final Map<String, ID<?, ?>> ourIds = new ConcurrentHashMap<>();
  private final String myName;

  protected ID(String name) {
    myName = name;
  }

  @SuppressWarnings("unchecked")
  public static <K, V> ID<K, V> create(String name) {
    return (ID<K, V>)ourIds.computeIfAbsent(name, ID::new);
  }

  /** The index of this name, or null where none was made. */
  @SuppressWarnings("unchecked")
  public static <K, V> ID<K, V> findByName(String name) {
    return (ID<K, V>)ourIds.get(name);
  }

  /** The plug-in that made the index, or null for one of the platform or made while running from sources. */
  public com.intellij.openapi.extensions.PluginId getPluginId() {
    // Always null here, even for plug-in indexes.
    return null;
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
