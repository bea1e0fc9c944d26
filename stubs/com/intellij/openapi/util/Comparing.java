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

  public static <T> int compare(T o1, T o2, java.util.Comparator<? super T> comparator) {
    if (o1 == o2) return 0;
    if (o1 == null) return -1;
    if (o2 == null) return 1;
    return comparator.compare(o1, o2);
  }

  public static <T> boolean equal(T o1, T o2) {
    return Objects.equals(o1, o2);
  }

  public static boolean strEqual(String s1, String s2, boolean caseSensitive) {
    // A null here equals only null, so null and "" differ; the platform's three-argument strEqual,
    // like the two-argument one here, counts null as empty.
    if (s1 == null || s2 == null) return s1 == s2;
    return caseSensitive ? s1.equals(s2) : s1.equalsIgnoreCase(s2);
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

  public static int hashcode(Object o) {
    return o == null ? 0 : o.hashCode();
  }

  /** Whether the two collections hold the same elements, each as often, in any order. */
  public static <T> boolean haveEqualElements(java.util.Collection<? extends T> a, java.util.Collection<? extends T> b) {
    if (a.size() != b.size()) return false;
    java.util.Map<T, Integer> counts = new java.util.HashMap<>();
    for (T t : a) counts.merge(t, 1, Integer::sum);
    for (T t : b) {
      Integer count = counts.get(t);
      if (count == null) return false;
      if (count == 1) counts.remove(t);
      else counts.put(t, count - 1);
    }
    return counts.isEmpty();
  }

  public static boolean equal(String s1, String s2, boolean caseSensitive) {
    return strEqual(s1, s2, caseSensitive);
  }
}
