// Stand-in for the IDE platform's ValueContainer: the values an index keeps for one key, by file id.
package com.intellij.util.indexing;

public abstract class ValueContainer<Value> {
  @FunctionalInterface
  public interface ContainerAction<T> {
    boolean perform(int id, T value);
  }

  public abstract int size();

  /** Runs the action on each file id and value until it returns false; false then. */
  public abstract boolean forEach(ContainerAction<? super Value> action);
}
