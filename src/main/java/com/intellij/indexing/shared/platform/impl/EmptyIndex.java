/*
 * A single shared instance serves every chunk index that has no data: getData answers each key
 * with an empty container, so lookups through it find nothing.
 */
package com.intellij.indexing.shared.platform.impl;

import com.intellij.util.indexing.FileContent;
import com.intellij.util.indexing.UpdatableIndex;
import com.intellij.util.indexing.ValueContainer;

import org.jetbrains.annotations.NotNull;

/** The index of a chunk that holds no data for it: no key has values. */
final class EmptyIndex<K, V> implements UpdatableIndex<K, V, FileContent> {
  private static final EmptyIndex<?, ?> INSTANCE = new EmptyIndex<>();

  private EmptyIndex() {
  }

  /**
   * One instance serves every K and V because it holds no key or value of either type.
   */
  @SuppressWarnings("unchecked")
  static <K, V> @NotNull EmptyIndex<K, V> getInstance() {
    return (EmptyIndex<K, V>)INSTANCE;
  }

  @Override
  public ValueContainer<V> getData(K k) {
    return new ValueContainer<>() {
      @Override
      public int size() {
        return 0;
      }

      @Override
      public boolean forEach(ContainerAction<? super V> action) {
        // There is nothing to visit, so the walk ends as if each action had asked to go on: true.
        return true;
      }
    };
  }
}
