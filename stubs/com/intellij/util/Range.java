// Stand-in for the IDE platform's Range: only what this project calls.
package com.intellij.util;

public class Range<T extends Comparable<? super T>> {
  private final T myFrom;
  private final T myTo;

  public Range(T from, T to) {
    myFrom = from;
    myTo = to;
  }

  public T getFrom() {
    return myFrom;
  }

  public T getTo() {
    return myTo;
  }
}
