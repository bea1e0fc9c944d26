// Stand-in for the IDE platform's Couple: only what this project calls.
package com.intellij.openapi.util;

public class Couple<T> {
  public final T first;
  public final T second;

  public Couple(T first, T second) {
    this.first = first;
    this.second = second;
  }

  public static <T> Couple<T> of(T first, T second) {
    return new Couple<>(first, second);
  }
}
