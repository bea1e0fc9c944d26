// Stand-in for the IDE platform's Functions: only what this project calls.
package com.intellij.util;

import java.util.function.Function;

public final class Functions {
  private Functions() {
  }

  public static <A> com.intellij.util.Function<A, A> identity() {
    return a -> a;
  }

  public static <A> com.intellij.util.Function.Mono<A> id() {
    return a -> a;
  }
}
