// Stand-in for the IDE platform's Functions: only what this project calls.
package com.intellij.util;

import java.util.function.Function;

public final class Functions {
  private Functions() {
  }

  public static <A> Function<A, A> id() {
    return a -> a;
  }
}
