package com.intellij.javascript.testFramework.util;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Test names joined by a separator: a separator or backslash inside a name is written with a backslash before it.
 */
public final class EscapeUtils {
  private EscapeUtils() {
  }

  /** The names joined by the separator, each separator and backslash inside a name escaped: the inverse of {@link #split}. */
  public static @NotNull String join(@NotNull List<String> names, char separator) {
    StringBuilder result = new StringBuilder();
    for (String name : names) {
      // The separator goes only between names: with '.', ["a.b", "c"] gives "a\.b.c", and no names
      // give "".
      if (result.length() > 0) result.append(separator);
      for (int i = 0; i < name.length(); i++) {
        char c = name.charAt(i);
        if (c == '\\' || c == separator) result.append('\\');
        result.append(c);
      }
    }
    return result.toString();
  }

  /** The names of the text, split at each separator no backslash escapes, with the escapes taken out. */
  public static @NotNull List<String> split(@NotNull String text, char separator) {
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      // A backslash keeps any next character, not just the separator or a backslash. A lone
      // backslash at the end is kept as it is.
      if (c == '\\' && i + 1 < text.length()) {
        current.append(text.charAt(++i));
      }
      else if (c == separator) {
        result.add(current.toString());
        current.setLength(0);
      }
      else {
        current.append(c);
      }
    }
    // Empty text gives no names, while a trailing separator, as in "a.", gives a last empty name.
    if (!text.isEmpty()) result.add(current.toString());
    return result;
  }
}
