// Stand-in for the IDE platform's FunctionUtil: only what this project calls.
package com.intellij.util;

public final class FunctionUtil {
  private FunctionUtil() {
  }

  public static <T> Function<T, T> id() {
    return t -> t;
  }

  public static <A, B> NullableFunction<A, B> nullConstant() {
    return a -> null;
  }
}
