// Stand-in for the IDE platform's StringUtil: only what this project calls.
package com.intellij.openapi.util.text;

import java.util.Locale;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isJavaIdentifier(String text) {
    if (text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) return false;
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) return false;
    }
    return true;
  }

  public static String toLowerCase(String text) { return text == null ? null : text.toLowerCase(Locale.ENGLISH); }

  /** Puts a backslash before each {@code c} that has none. */
  public static String escapeChar(String str, char c) {
    StringBuilder result = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      if (ch == c && (i == 0 || str.charAt(i - 1) != '\\')) result.append('\\');
      result.append(ch);
    }
    return result.toString();
  }
}
