// Stand-in for the IDE platform's StringUtil: only what this project calls.
package com.intellij.openapi.util.text;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Collection;
import java.util.function.Function;

public class StringUtil {
  private StringUtil() {
  }

  @Contract("null -> true")
  public static boolean isEmpty(@Nullable CharSequence s) {
    return s == null || s.length() == 0;
  }

  @Contract("null -> false")
  public static boolean isNotEmpty(@Nullable CharSequence s) {
    return !isEmpty(s);
  }

  @Contract("null -> true")
  public static boolean isEmptyOrSpaces(@Nullable CharSequence s) {
    return s == null || s.toString().isBlank();
  }

  public static @NotNull String notNullize(@Nullable String s) {
    return s == null ? "" : s;
  }

  public static @Nullable String nullize(@Nullable String s) {
    return isEmpty(s) ? null : s;
  }

  public static boolean endsWithChar(@Nullable CharSequence s, char suffix) {
    return s != null && s.length() > 0 && s.charAt(s.length() - 1) == suffix;
  }

  public static boolean endsWith(@NotNull CharSequence text, @NotNull CharSequence suffix) {
    return text.toString().endsWith(suffix.toString());
  }

  public static @NotNull String trimEnd(@NotNull String s, @NotNull String suffix) {
    return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
  }

  public static @NotNull String toLowerCase(@NotNull String s) {
    return s.toLowerCase(Locale.ENGLISH);
  }

  public static boolean containsIgnoreCase(@NotNull String where, @NotNull String what) {
    return where.toLowerCase(Locale.ENGLISH).contains(what.toLowerCase(Locale.ENGLISH));
  }

  /** The pieces of the text between separators, empty pieces left out. */
  public static @NotNull List<String> split(@NotNull String s, @NotNull String separator) {
    List<String> result = new ArrayList<>();
    int pos = 0;
    while (true) {
      int index = separator.isEmpty() ? -1 : s.indexOf(separator, pos);
      String piece = index < 0 ? s.substring(pos) : s.substring(pos, index);
      if (!piece.isEmpty()) result.add(piece);
      if (index < 0) return result;
      pos = index + separator.length();
    }
  }

  public static boolean isQuotedString(@NotNull String s) {
    return s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(0) == s.charAt(s.length() - 1);
  }

  public static @NotNull String unquoteString(@NotNull String s) {
    return isQuotedString(s) ? s.substring(1, s.length() - 1) : s;
  }

  public static boolean isEmpty(String s) {
    return s == null || s.isEmpty();
  }

  public static boolean isNotEmpty(String s) {
    return !isEmpty(s);
  }

  public static boolean isEmptyOrSpaces(String s) {
    return s == null || s.trim().isEmpty();
  }

  public static boolean startsWithChar(CharSequence s, char prefix) {
    return s != null && s.length() != 0 && s.charAt(0) == prefix;
  }

  public static boolean startsWithConcatenation(String string, String... prefixes) {
    int offset = 0;
    for (String prefix : prefixes) {
      if (!string.startsWith(prefix, offset)) return false;
      offset += prefix.length();
    }
    return true;
  }

  public static String trimStart(String s, String prefix) {
    return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
  }

  public static String first(String text, int maxLength, boolean appendEllipsis) {
    return text.length() > maxLength ? text.substring(0, maxLength) + (appendEllipsis ? "..." : "") : text;
  }

  public static String join(Collection<String> strings, String separator) {
    return String.join(separator, strings);
  }

  public static String join(String[] strings, String separator) {
    return String.join(separator, strings);
  }

  public static <T> String join(Collection<? extends T> items, Function<? super T, String> f, String separator) {
    StringBuilder result = new StringBuilder();
    for (T item : items) {
      String s = f.apply(item);
      if (s == null || s.isEmpty()) continue;
      if (result.length() > 0) result.append(separator);
      result.append(s);
    }
    return result.toString();
  }

  public static boolean equals(String s1, String s2) {
    return s1 == null ? s2 == null : s1.equals(s2);
  }

  public static boolean isJavaIdentifier(String text) {
    if (text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) return false;
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) return false;
    }
    return true;
  }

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

  public static @NotNull String toHexString(byte @NotNull [] bytes) {
    StringBuilder result = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    return result.toString();
  }
}
