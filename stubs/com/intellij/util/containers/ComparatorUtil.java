// Stand-in for the IDE platform's ComparatorUtil: only what this project calls.
package com.intellij.util.containers;

import java.util.Objects;

public final class ComparatorUtil {
  private ComparatorUtil() {
  }

  public static <T> boolean equalsNullable(T a, T b) {
    return Objects.equals(a, b);
  }
}
