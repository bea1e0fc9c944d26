// Stand-in for the IDE platform's QuotedValueConverter: only what this project calls.
package com.intellij.util.xml.converters;

public final class QuotedValueConverter {
  private QuotedValueConverter() {
  }

  /** The text less one pair of enclosing quotes (single or double). */
  public static String unquote(String text) {
    if (text != null && text.length() > 1) {
      char first = text.charAt(0);
      if ((first == '"' || first == '\'') && text.charAt(text.length() - 1) == first) return text.substring(1, text.length() - 1);
    }
    return text;
  }

  /** Whether the text opens a quote it does not close. */
  public static boolean quotationIsNotClosed(String text) {
    if (text == null || text.isEmpty()) return false;
    char first = text.charAt(0);
    if (first != '"' && first != '\'' && first != '`' && first != '[') return false;
    char close = first == '[' ? ']' : first;
    return text.length() == 1 || text.charAt(text.length() - 1) != close;
  }
}
