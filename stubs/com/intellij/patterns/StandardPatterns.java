// Stand-in for the IDE platform's StandardPatterns: only what this project calls.
package com.intellij.patterns;

public class StandardPatterns {
  public static StringPattern string() { return new StringPattern(o -> o instanceof String); }

  @SafeVarargs
  public static <T> ElementPattern<T> or(ElementPattern<? extends T>... patterns) {
    return o -> {
      for (ElementPattern<? extends T> pattern : patterns) {
        if (pattern.accepts(o)) return true;
      }
      return false;
    };
  }

  /** Every pattern must accept. */
  @SafeVarargs
  public static <T> ElementPattern<T> and(ElementPattern<? extends T>... patterns) {
    return o -> {
      for (ElementPattern<? extends T> pattern : patterns) {
        if (!pattern.accepts(o)) return false;
      }
      return true;
    };
  }

  public static <T> ElementPattern<T> not(ElementPattern<T> pattern) {
    return o -> !pattern.accepts(o);
  }
}
