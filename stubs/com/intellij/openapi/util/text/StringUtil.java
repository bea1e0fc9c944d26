// Stand-in for the IDE platform's StringUtil: only what this project calls.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.Nullable;

public final class StringUtil {
  private StringUtil() {
  }

  public static boolean isEmpty(@Nullable String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isEmptyOrSpaces(@Nullable String s) {
    return s == null || s.isBlank();
  }

  public static boolean isHexDigit(char c) {
    return '0' <= c && c <= '9' || 'a' <= c && c <= 'f' || 'A' <= c && c <= 'F';
  }

  public static boolean isLineBreak(char c) {
    return c == '\n' || c == '\r';
  }
}
