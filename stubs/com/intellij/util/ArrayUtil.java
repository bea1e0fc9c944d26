// Stand-in for the IDE platform's ArrayUtil: only what this project calls.
package com.intellij.util;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class ArrayUtil extends ArrayUtilRt {
  private ArrayUtil() {
  }

  public static <T> T getFirstElement(T[] array) {
    return array == null || array.length == 0 ? null : array[0];
  }

  public static <T> T[] copyOf(T[] original) {
    return original.clone();
  }

  public static <T> T[] remove(T[] src, int idx) {
    @SuppressWarnings("unchecked") T[] result = (T[])Array.newInstance(src.getClass().getComponentType(), src.length - 1);
    System.arraycopy(src, 0, result, 0, idx);
    System.arraycopy(src, idx + 1, result, idx, src.length - idx - 1);
    return result;
  }

  public static <T> T[] append(T[] src, T element) {
    T[] result = Arrays.copyOf(src, src.length + 1);
    result[src.length] = element;
    return result;
  }

  public static <T> T[] mergeArrays(T[] a1, T[] a2) {
    if (a1.length == 0) return a2;
    if (a2.length == 0) return a1;
    T[] result = Arrays.copyOf(a1, a1.length + a2.length);
    System.arraycopy(a2, 0, result, a1.length, a2.length);
    return result;
  }

  public static boolean contains(String o, String... objects) {
    for (String object : objects) if (java.util.Objects.equals(o, object)) return true;
    return false;
  }

  public static <T> boolean contains(T o, T[] objects) {
    for (T t : objects) {
      if (java.util.Objects.equals(o, t)) return true;
    }
    return false;
  }

  public static int min(int[] values) {
    int min = Integer.MAX_VALUE;
    for (int value : values) min = Math.min(min, value);
    return min;
  }

  public static boolean isEmpty(Object[] array) {
    return array == null || array.length == 0;
  }

  public static <T> T getLastElement(T[] array) {
    return array == null || array.length == 0 ? null : array[array.length - 1];
  }

  public static Object[] toObjectArray(java.util.Collection<?> collection) {
    return collection.toArray();
  }

  public static <T> int indexOf(T @org.jetbrains.annotations.NotNull [] objects, T object) {
    for (int i = 0; i < objects.length; i++) {
      if (java.util.Objects.equals(objects[i], object)) return i;
    }
    return -1;
  }

  public static final Runnable[] EMPTY_RUNNABLE_ARRAY = new Runnable[0];
}
