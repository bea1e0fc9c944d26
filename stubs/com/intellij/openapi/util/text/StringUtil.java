// Stand-in for the IDE platform's StringUtil: only what this project calls.
package com.intellij.openapi.util.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

  /** Splits at each separator; the separators are kept on the pieces unless excluded, empty pieces unless excluded. */
  public static List<String> split(String s, String separator, boolean excludeSeparator, boolean excludeEmptyStrings) {
    List<String> result = new ArrayList<>();
    if (separator.isEmpty()) {
      result.add(s);
      return result;
    }
    int pos = 0;
    while (true) {
      int index = s.indexOf(separator, pos);
      if (index == -1) break;
      int end = excludeSeparator ? index : index + separator.length();
      if (!excludeEmptyStrings || pos < end) result.add(s.substring(pos, end));
      pos = index + separator.length();
    }
    if (!excludeEmptyStrings || pos < s.length()) result.add(s.substring(pos));
    return result;
  }

  /** Replaces, scanning left to right, each occurrence of a string of {@code from} (the first that matches) by its pair in {@code to}. */
  public static String replace(String text, List<String> from, List<String> to) {
    StringBuilder sb = new StringBuilder(text.length());
    int i = 0;
    outer:
    while (i < text.length()) {
      for (int j = 0; j < from.size(); j++) {
        String what = from.get(j);
        if (!what.isEmpty() && text.startsWith(what, i)) {
          sb.append(to.get(j));
          i += what.length();
          continue outer;
        }
      }
      sb.append(text.charAt(i++));
    }
    return sb.toString();
  }
}
