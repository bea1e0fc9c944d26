// Stand-in for the IDE platform's Comparing: only what this project calls.
package com.intellij.openapi.util;

import java.util.Objects;

public final class Comparing {
  private Comparing() {
  }

  public static <T extends Comparable<? super T>> int compare(T o1, T o2) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;
    return o1.compareTo(o2);
  }

  public static <T> boolean equal(T o1, T o2) {
    return Objects.equals(o1, o2);
  }

  public static boolean strEqual(String s1, String s2) {
    return Objects.equals(s1 == null ? "" : s1, s2 == null ? "" : s2);
  }

  public static int compare(byte a, byte b) {
    return Byte.compare(a, b);
  }

  public static int compare(int a, int b) {
    return Integer.compare(a, b);
  }
}
