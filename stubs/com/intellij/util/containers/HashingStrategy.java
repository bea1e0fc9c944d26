// Stand-in for the IDE platform's HashingStrategy: only what this project calls.
package com.intellij.util.containers;

public interface HashingStrategy<T> {
  int computeHashCode(T object);

  boolean equals(T o1, T o2);
}
