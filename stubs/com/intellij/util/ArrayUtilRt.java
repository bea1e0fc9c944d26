// Stand-in for the IDE platform's ArrayUtilRt: only what this project calls.
package com.intellij.util;

import java.util.Collection;

public class ArrayUtilRt {
  protected ArrayUtilRt() {
  }

  public static String[] toStringArray(Collection<String> collection) {
    return collection.toArray(new String[0]);
  }

  public static final String[] EMPTY_STRING_ARRAY = new String[0];
  public static final char[] EMPTY_CHAR_ARRAY = new char[0];

  public static <T> int find(T[] src, T obj) {
    for (int i = 0; i < src.length; i++) {
      if (obj == null ? src[i] == null : obj.equals(src[i])) return i;
    }
    return -1;
  }

  public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
}
