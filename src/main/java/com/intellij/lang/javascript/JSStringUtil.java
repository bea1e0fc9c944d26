package com.intellij.lang.javascript;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Helpers for the text of JavaScript string literals.
 */
public final class JSStringUtil {
  private JSStringUtil() {
  }

  /** Whether the text is wrapped in double quotes. */
  public static boolean isDoubleQuotedString(@NotNull String text) {
    return text.length() > 1 && text.charAt(0) == '"' && text.charAt(text.length() - 1) == '"';
  }

  /** The text of a string literal without its quotes (single, double or back quote); escapes stay as written. */
  @NotNull
  public static String unquoteStringLiteralValue(@NotNull String text) {
    boolean quoted = text.length() > 1 && "'\"`".indexOf(text.charAt(0)) >= 0 && text.charAt(text.length() - 1) == text.charAt(0);
    return quoted ? text.substring(1, text.length() - 1) : text;
  }

  /**
   * The value of a string literal's text: the quotes (single, double or back quote) taken off, then its escapes
   * turned into the characters they stand for. Text without matching quotes is only unescaped.
   */
  @NotNull
  public static String unquoteAndUnescapeStringLiteralValue(@NotNull String text) {
    boolean quoted = text.length() > 1 && "'\"`".indexOf(text.charAt(0)) >= 0 && text.charAt(text.length() - 1) == text.charAt(0);
    return unescapeStringLiteralValue(quoted ? text.substring(1, text.length() - 1) : text);
  }

  /** A string literal's value without its quotes, with its escapes turned into the characters they stand for. */
  @NotNull
  public static String unescapeStringLiteralValue(@NotNull String value) {
    StringBuilder result = new StringBuilder(value.length());
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      if (c != '\\' || i == value.length() - 1) {
        result.append(c);
        continue;
      }
      char next = value.charAt(++i);
      int hexLength = next == 'u' ? 4 : next == 'x' ? 2 : 0;
      if (hexLength > 0 && isHex(value, i + 1, hexLength)) {
        result.append((char)Integer.parseInt(value.substring(i + 1, i + 1 + hexLength), 16));
        i += hexLength;
        continue;
      }
      switch (next) {
        case 'n' -> result.append('\n');
        case 't' -> result.append('\t');
        case 'r' -> result.append('\r');
        case 'b' -> result.append('\b');
        case 'f' -> result.append('\f');
        case 'v' -> result.append('\u000B');
        case '0' -> result.append('\0');
        case '\n' -> { }
        default -> result.append(next);
      }
    }
    return result.toString();
  }

  private static boolean isHex(@NotNull String text, int start, int length) {
    if (start + length > text.length()) return false;
    for (int i = start; i < start + length; i++) {
      if (Character.digit(text.charAt(i), 16) < 0) return false;
    }
    return true;
  }

  /**
   * A name made fit to stand as one part of a dotted qualified name: an identifier stays as it is; any other text
   * (a module path with dots or slashes) is put in double quotes.
   */
  @NotNull
  public static String wrapQualifiedNameComponent(@NotNull String name) {
    return StringUtil.isJavaIdentifier(name) ? name : StringUtil.wrapWithDoubleQuote(name);
  }
}
