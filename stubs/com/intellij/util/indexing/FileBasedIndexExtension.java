// Stand-in for the IDE platform's FileBasedIndexExtension: only what this project calls.
package com.intellij.util.indexing;

public abstract class FileBasedIndexExtension<K, V> {
  public abstract ID<K, V> getName();
}
