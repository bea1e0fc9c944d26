/*
 * Translates between CSS escaped text and plain characters, with no shared state.
 * unescapeCssString decodes backslash escapes, and escapeSpecialCssChars backslash-escapes ASCII
 * characters other than letters, digits, '-' and '_'.
 */
package com.intellij.psi.css.impl;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public final class CssEscapeUtil {
  private CssEscapeUtil() {
  }

  /**
   * Decodes CSS escapes: up to six hex digits (optionally followed by one space) or a backslash before a plain character.
   */
  static String unescapeCssString(@NotNull String s) {
    // A string with no backslash holds no escapes, so the input is returned as is and no builder
    // is made.
    if (s.indexOf('\\') < 0) return s;

    StringBuilder result = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '\\' && i < s.length() - 1) {
        char next = s.charAt(i + 1);
        if (StringUtil.isHexDigit(next)) {
          int start = i + 1;
          int end = Math.min(start + 6, s.length());
          for (int j = start; j < end; j++) {
            char next2 = s.charAt(j);
            if (!StringUtil.isHexDigit(next2)) {
              end = j;
              break;
            }
            if (Character.isWhitespace(next2)) {
              end = j;
              break;
            }
          }
          int code = Integer.parseInt(s.substring(start, end), 16);
          // For "\41 B" the hex run is "41", which gives 'A'. The character at index 3 is the
          // single space, so i becomes 3, the space is swallowed, and the result is "AB".
          i = s.length() > end && s.charAt(end) == ' ' ? end : end - 1;
          // Code points above 0xFFFF take two chars.
          if (code > 0xFFFF && Character.isValidCodePoint(code)) {
            result.appendCodePoint(code);
            continue;
          }
          c = (char)code;
        }
        else if (!StringUtil.isLineBreak(next)) {
          c = next;
          i++;
        }
      }

      result.append(c);
    }
    return result.toString();
  }

  @NotNull
  public static String escapeSpecialCssChars(@NotNull String s) {
    StringBuilder result = new StringBuilder();
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);

      // Non-ASCII characters and 0x7f pass through unescaped.
      if (ch >= 0x7f) {
        result.append(ch);
      }
      else {
        if (ch < 0x10) {
          // Control characters are padded to six hex digits, so a tab (0x9) becomes "\000009" and
          // 0x1b becomes "\00001b".
          result.append("\\00000").append(Integer.toString(ch, 16));
        }
        else if (ch < 0x20) {
          result.append("\\0000").append(Integer.toString(ch, 16));
        }
        else if (ch == '-' || ch == '_' || (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z')) {
          result.append(ch);
        }
        else {
          result.append('\\').append(ch);
        }
      }
    }

    return result.toString();
  }
}
