// Stand-in for the IDE platform's ReadOnlyGenericValue: only what this project calls.
package com.intellij.util.xml;

public abstract class ReadOnlyGenericValue<T> implements GenericValue<T> {
  public static <T> ReadOnlyGenericValue<T> getInstance(T value) {
    return new ReadOnlyGenericValue<T>() {
      @Override
      public T getValue() {
        return value;
      }
    };
  }
}
