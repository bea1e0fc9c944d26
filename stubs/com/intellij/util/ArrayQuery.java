// Stand-in for the IDE platform's ArrayQuery: only what this project calls.
package com.intellij.util;

public class ArrayQuery<T> implements Query<T> {
  private final T[] myArray;

  @SafeVarargs
  public ArrayQuery(T... array) {
    myArray = array;
  }

  @Override
  public boolean forEach(Processor<? super T> consumer) {
    for (T t : myArray) {
      if (!consumer.process(t)) return false;
    }
    return true;
  }
}
