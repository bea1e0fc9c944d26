// Stand-in for the IDE platform's StringUtil: only what this project calls.
package com.intellij.openapi.util.text;

import java.util.Collection;

public final class StringUtil {
  private StringUtil() {
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }
}
