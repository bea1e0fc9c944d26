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

  public static boolean contains(@NotNull CharSequence where, @NotNull CharSequence what) {
    return where.toString().contains(what);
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

  public static @NotNull List<String> split(@NotNull String s, @NotNull String separator, boolean excludeSeparator) {
    return split(s, separator, excludeSeparator, true);
  }

  /** The pieces between separators (with the separator at their end unless excluded); blank pieces left out and the
   *  others trimmed when {@code excludeEmptyStrings}. */
  public static @NotNull List<String> split(@NotNull String s, @NotNull String separator, boolean excludeSeparator,
                                            boolean excludeEmptyStrings) {
    List<String> result = new ArrayList<>();
    int pos = 0;
    while (true) {
      int index = separator.isEmpty() ? -1 : s.indexOf(separator, pos);
      String piece = index < 0 ? s.substring(pos) : s.substring(pos, excludeSeparator ? index : index + separator.length());
      if (!excludeEmptyStrings) result.add(piece);
      else if (!piece.isBlank()) result.add(piece.trim());
      if (index < 0) return result;
      pos = index + separator.length();
    }
  }

  public static boolean isQuotedString(@NotNull String s) {
    return s.length() > 1 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(0) == s.charAt(s.length() - 1);
  }

  /** Compares the strings, ignoring case if asked; null sorts first. */
  public static int compare(@Nullable String s1, @Nullable String s2, boolean ignoreCase) {
    if (s1 == null || s2 == null) return s1 == null ? (s2 == null ? 0 : -1) : 1;
    return ignoreCase ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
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

  public static boolean containsChar(@NotNull String value, char ch) {
    return value.indexOf(ch) >= 0;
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

  public static boolean equals(CharSequence s1, CharSequence s2) {
    return s1 == null ? s2 == null : s2 != null && s1.toString().contentEquals(s2);
  }

  public static boolean isJavaIdentifier(String text) {
    if (text.isEmpty() || !Character.isJavaIdentifierStart(text.charAt(0))) return false;
    for (int i = 1; i < text.length(); i++) {
      if (!Character.isJavaIdentifierPart(text.charAt(i))) return false;
    }
    return true;
  }

  public static String escapeXmlEntities(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /** Puts a backslash before each {@code c} that has none. */
  public static String escapeChar(String str, char c) {
    StringBuilder result = new StringBuilder(str.length());
    for (int i = 0; i < str.length(); i++) {
      char ch = str.charAt(i);
      // A c that already follows a backslash is left alone here, so in a\"b the quote gains no
      // second backslash; the platform's escapeChar puts a backslash before every occurrence.
      if (ch == c && (i == 0 || str.charAt(i - 1) != '\\')) result.append('\\');
      result.append(ch);
    }
    return result.toString();
  }

  public static boolean isHexDigit(char c) {
    return '0' <= c && c <= '9' || 'a' <= c && c <= 'f' || 'A' <= c && c <= 'F';
  }

  public static boolean isLineBreak(char c) {
    return c == '\n' || c == '\r';
  }

  public static boolean startsWithIgnoreCase(@NotNull String str, @NotNull String prefix) {
    return str.regionMatches(true, 0, prefix, 0, prefix.length());
  }

  public static int parseInt(@Nullable String string, int defaultValue) {
    try {
      return string == null ? defaultValue : Integer.parseInt(string);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static String toUpperCase(String s) {
    return s == null ? null : s.toUpperCase(Locale.ROOT);
  }

  public static String join(Iterable<?> items, String separator) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (Object item : items) {
      if (!first) sb.append(separator);
      first = false;
      sb.append(item);
    }
    return sb.toString();
  }

  public static <T> String join(T[] items, com.intellij.util.Function<? super T, String> f, String separator) {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < items.length; i++) {
      if (i > 0) sb.append(separator);
      // Every item is joined here, empty results included, so items mapped to "a", "" and "b" with
      // "," make "a,,b"; the platform's join skips empty results and gives "a,b".
      sb.append(f.fun(items[i]));
    }
    return sb.toString();
  }

  public static int indexOf(CharSequence s, char c, int start, int end) {
    for (int i = Math.max(start, 0); i < Math.min(end, s.length()); i++) {
      if (s.charAt(i) == c) return i;
    }
    return -1;
  }

  public static <T> void join(Iterable<? extends T> items, com.intellij.util.Function<? super T, String> f, String separator,
                              StringBuilder result) {
    boolean first = true;
    for (T item : items) {
      if (!first) result.append(separator);
      first = false;
      // An empty result still gets its separator here, while the platform's join leaves empty
      // strings, and their separators, out of the builder.
      result.append(f.fun(item));
    }
  }

  public static int indexOf(CharSequence s, char c) {
    return indexOf(s, c, 0);
  }

  public static int indexOf(CharSequence s, char c, int start) {
    for (int i = Math.max(start, 0); i < s.length(); i++) {
      if (s.charAt(i) == c) return i;
    }
    return -1;
  }

  /** Turns Java escapes (\n, \t, \\, \", ...) back into the characters they stand for. */
  public static String unescapeStringCharacters(String s) {
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c != '\\' || i == s.length() - 1) {
        sb.append(c);
        continue;
      }
      char n = s.charAt(++i);
      switch (n) {
        case 'n': sb.append('\n'); break;
        case 't': sb.append('\t'); break;
        case 'r': sb.append('\r'); break;
        case 'b': sb.append('\b'); break;
        case 'f': sb.append('\f'); break;
        default: sb.append(n);
      }
    }
    return sb.toString();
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

  public static @NotNull String toHexString(byte @NotNull [] bytes) {
    StringBuilder result = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      result.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
    }
    return result.toString();
  }

  /** Compares ignoring case, with runs of digits compared by their value ("a2" before "a10"). */
  public static int naturalCompare(@Nullable String s1, @Nullable String s2) {
    if (s1 == null || s2 == null) return s1 == null ? (s2 == null ? 0 : -1) : 1;
    int i = 0, j = 0;
    while (i < s1.length() && j < s2.length()) {
      char c1 = s1.charAt(i), c2 = s2.charAt(j);
      if (Character.isDigit(c1) && Character.isDigit(c2)) {
        int e1 = i, e2 = j;
        while (e1 < s1.length() && Character.isDigit(s1.charAt(e1))) e1++;
        while (e2 < s2.length() && Character.isDigit(s2.charAt(e2))) e2++;
        int diff = new java.math.BigInteger(s1.substring(i, e1)).compareTo(new java.math.BigInteger(s2.substring(j, e2)));
        if (diff != 0) return diff;
        i = e1;
        j = e2;
        continue;
      }
      int diff = Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
      if (diff != 0) return diff;
      i++;
      j++;
    }
    // Texts that differ only in case, such as "a" and "A", compare as 0 here; the platform's
    // naturalCompare breaks such ties with a case-sensitive comparison.
    return Integer.compare(s1.length() - i, s2.length() - j);
  }

  public static @NotNull String repeatSymbol(char symbol, int count) {
    return String.valueOf(symbol).repeat(Math.max(0, count));
  }

  public static @NotNull String stripQuotesAroundValue(@NotNull String text) {
    int start = text.startsWith("'") || text.startsWith("\"") ? 1 : 0;
    int end = text.length() > start && (text.endsWith("'") || text.endsWith("\"")) ? text.length() - 1 : text.length();
    return text.substring(start, end);
  }

  public static @NotNull String pluralize(@NotNull String word) {
    return pluralize(word, 2);
  }

  /** The English plural of the word when the count is not one ("file", 2 gives "files"). */
  public static @NotNull String pluralize(@NotNull String word, int count) {
    // Only suffix rules apply here, with no irregular words and no case matching, so "child" gives
    // "childs" and "FILE" gives "FILEs"; the platform's pluralize uses a full English pluralizer.
    if (count == 1 || word.isEmpty()) return word;
    if (word.endsWith("s") || word.endsWith("x") || word.endsWith("ch") || word.endsWith("sh")) return word + "es";
    if (word.endsWith("y") && word.length() > 1 && "aeiou".indexOf(word.charAt(word.length() - 2)) < 0) {
      return word.substring(0, word.length() - 1) + "ies";
    }
    return word + "s";
  }

  /** A size in bytes in its largest unit of 1024 with one decimal where needed: "512 B", "1.5 KB", "3 MB". */
  public static @NotNull String formatFileSize(long bytes) {
    String[] units = {"B", "KB", "MB", "GB", "TB"};
    double size = bytes;
    int unit = 0;
    while (size >= 1024 && unit < units.length - 1) {
      size /= 1024;
      unit++;
    }
    String number = size == Math.floor(size) ? String.valueOf((long)size) : String.format(java.util.Locale.US, "%.1f", size);
    return number + " " + units[unit];
  }

  public static int countChars(@NotNull CharSequence text, char c) {
    int count = 0;
    for (int i = 0; i < text.length(); i++) if (text.charAt(i) == c) count++;
    return count;
  }

  public static @NotNull String repeat(@NotNull String s, int count) {
    return s.repeat(Math.max(0, count));
  }

  public static @NotNull String notNullize(@Nullable String s, @NotNull String defaultValue) {
    return s == null ? defaultValue : s;
  }

  public static @NotNull String trimEnd(@NotNull String s, char suffix) {
    return s.endsWith(String.valueOf(suffix)) ? s.substring(0, s.length() - 1) : s;
  }

  public static boolean isChar(CharSequence s, int index, char c) {
    return index >= 0 && index < s.length() && s.charAt(index) == c;
  }

  /** The text with its first letter in lower case, unless its first two letters are upper case (as in "URL"). */
  public static String decapitalize(String s) {
    if (s == null || s.isEmpty() || s.length() > 1 && Character.isUpperCase(s.charAt(1)) && Character.isUpperCase(s.charAt(0))) return s;
    return Character.toLowerCase(s.charAt(0)) + s.substring(1);
  }

  /** The text with its first letter in upper case. */
  public static String capitalize(String s) {
    return s == null || s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
  }

  /** The text after the first occurrence of subString, or null where it does not occur. */
  public static String substringAfter(String text, String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(i + subString.length());
  }

  public static int indexOf(@NotNull CharSequence s, @NotNull String what) {
    return s.toString().indexOf(what);
  }

  /** The last index of c in [start, end) of s, or -1. */
  public static int lastIndexOf(@NotNull CharSequence s, char c, int start, int end) {
    for (int i = Math.min(end, s.length()) - 1; i >= start; i--) {
      if (s.charAt(i) == c) return i;
    }
    return -1;
  }

  public static boolean startsWith(@NotNull CharSequence text, @NotNull CharSequence prefix) {
    return text.length() >= prefix.length() && text.subSequence(0, prefix.length()).toString().equals(prefix.toString());
  }

  public static @NotNull String wrapWithDoubleQuote(@NotNull String str) {
    return '"' + str + '"';
  }

  public static @NotNull String replace(@NotNull String text, @NotNull String oldS, @NotNull String newS) {
    return text.replace(oldS, newS);
  }

  /** The singular of an English plural (tables: table, categories: category), or null when the word is no plural. */
  public static @org.jetbrains.annotations.Nullable String unpluralize(@NotNull String word) {
    String lower = word.toLowerCase(Locale.ENGLISH);
    if (lower.endsWith("ies") && word.length() > 3) return word.substring(0, word.length() - 3) + "y";
    // Plain suffix cuts stand in for the platform's English singularizer, so "houses" gives "hous"
    // and "children" gives null, where the platform gives "house" and "child".
    if ((lower.endsWith("ses") || lower.endsWith("xes") || lower.endsWith("ches") || lower.endsWith("shes")) && word.length() > 3) return word.substring(0, word.length() - 2);
    if (lower.endsWith("s") && !lower.endsWith("ss") && word.length() > 1) return word.substring(0, word.length() - 1);
    return null;
  }

  public static double parseDouble(@Nullable String string, double defaultValue) {
    try {
      return string == null ? defaultValue : Double.parseDouble(string);
    }
    catch (NumberFormatException e) {
      return defaultValue;
    }
  }

  public static int countNewLines(@Nullable CharSequence text) {
    int count = 0;
    for (int i = 0; text != null && i < text.length(); i++) if (text.charAt(i) == '\n') count++;
    return count;
  }

  public static boolean equalsIgnoreCase(@Nullable String a, @Nullable String b) {
    return a == null ? b == null : a.equalsIgnoreCase(b);
  }

  public static String trim(String s) {
    return s == null ? null : s.trim();
  }

  public static boolean hasUpperCaseChar(String s) {
    return s.chars().anyMatch(Character::isUpperCase);
  }

  /** The part after the last dot: "com.acme.Order" gives "Order". */
  public static String getShortName(String fqName) {
    return fqName.substring(fqName.lastIndexOf('.') + 1);
  }

  public static String substringBefore(String text, String subString) {
    int i = text.indexOf(subString);
    return i < 0 ? null : text.substring(0, i);
  }

  /** The text cut to at most maxLength characters, the cut marked by an ellipsis. */
  public static String trimLog(String text, int maxLength) {
    if (maxLength < 2 || text.length() <= maxLength) return text;
    return text.substring(0, maxLength - 1) + "\u2026";
  }

  /** Compares versions part by part ("1.10" is above "1.9"), numerically where both parts are numbers; null is lowest. */
  public static int compareVersionNumbers(@Nullable String v1, @Nullable String v2) {
    if (v1 == null || v2 == null) return v1 == null ? (v2 == null ? 0 : -1) : 1;
    String[] a = v1.split("[._\\-]"), b = v2.split("[._\\-]");
    for (int i = 0; i < Math.min(a.length, b.length); i++) {
      int c = a[i].matches("\\d+") && b[i].matches("\\d+") ? Long.compare(Long.parseLong(a[i]), Long.parseLong(b[i])) : a[i].compareTo(b[i]);
      if (c != 0) return c;
    }
    return Integer.compare(a.length, b.length);
  }

  /** The lines of the text, without their line breaks. */
  public static String @NotNull [] splitByLines(@NotNull String text) {
    // Empty lines between others stay in the result here, so "a\n\nb" gives a, "" and b; the
    // platform's one-argument splitByLines drops empty lines and gives only a and b.
    return text.split("\\r\\n|\\n|\\r");
  }

  /** The text with each line break made the given separator. */
  public static @NotNull String convertLineSeparators(@NotNull String text, @NotNull String separator) {
    return text.replaceAll("\\r\\n|\\n|\\r", java.util.regex.Matcher.quoteReplacement(separator));
  }

  /** The text with its line separators made "\n". */
  public static @NotNull String convertLineSeparators(@NotNull String text) {
    return convertLineSeparators(text, "\n");
  }

  /** The part of a qualified name before its last dot; empty for a simple name. */
  public static @NotNull String getPackageName(@NotNull String fqName) {
    int dot = fqName.lastIndexOf('.');
    return dot < 0 ? "" : fqName.substring(0, dot);
  }
}
