// Stand-in for the IDE platform's CachedValueProvider: only what this project calls.
package com.intellij.psi.util;

import java.util.Collection;

public interface CachedValueProvider<T> {
  Result<T> compute();

  class Result<T> {
    private final T myValue;
    private final Object[] myDependencyItems;

    public Result(T value, Object... dependencies) {
      myValue = value;
      myDependencyItems = dependencies;
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }

    public static <T> Result<T> create(T value, Collection<?> dependencies) {
      return new Result<>(value, dependencies.toArray());
    }

    public static <T> Result<T> createSingleDependency(T value, Object dependency) {
      return new Result<>(value, dependency);
    }

    public T getValue() {
      return myValue;
    }

    public Object[] getDependencyItems() {
      return myDependencyItems;
    }
  }
}
