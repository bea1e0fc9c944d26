package com.intellij.sql.psi.impl;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads SQL string literals: 'text', N'text' / E'text' and the like, and $tag$text$tag$.
 */
public final class SqlStringLiteralManipulator {
  public enum LiteralType {
    /** Between single quotes, maybe after a one-letter prefix. */
    QUOTED,
    /** Between dollar tags. */
    DOLLAR_QUOTED,
    /** Anything else. */
    OTHER
  }

  private SqlStringLiteralManipulator() {
  }

  /** The string literal the element is, or belongs to; null when it is in none. */
  public static @Nullable PsiElement getStringElement(@Nullable PsiElement element) {
    if (element instanceof SqlStringTokenElement) return element;
    PsiElement parent = element == null ? null : element.getParent();
    return parent instanceof SqlStringTokenElement ? parent : null;
  }

  public static @NotNull LiteralType getStringLiteralType(@NotNull PsiElement string) {
    String text = string.getText();
    // Any text starting with $ counts as dollar-quoted, even with no closing tag; the content
    // range then falls back as below.
    if (text.startsWith("$")) return LiteralType.DOLLAR_QUOTED;
    int quote = prefixLength(text);
    return quote < text.length() && text.charAt(quote) == '\'' ? LiteralType.QUOTED : LiteralType.OTHER;
  }

  /** The range of the literal's content within it: without the prefix, the quotes or the dollar tags. */
  public static @NotNull TextRange getStringContentRange(@NotNull PsiElement string) {
    String text = string.getText();
    if (text.startsWith("$")) {
      // The tag runs from the first $ to the next one: for $ab$x$ab$ the second $ is at 3, the tag
      // length is 4 and the content range is (4, 5).
      int tagEnd = text.indexOf('$', 1);
      if (tagEnd > 0) {
        int tagLength = tagEnd + 1;
        // Requiring twice the tag's length keeps an opening tag alone from counting as closed: $a$
        // gives the empty range (3, 3).
        boolean closed = text.length() >= 2 * tagLength && text.endsWith(text.substring(0, tagLength));
        return new TextRange(tagLength, closed ? text.length() - tagLength : text.length());
      }
      // A lone $ with no second one has no tag, so the whole text is the content.
      return new TextRange(0, text.length());
    }
    int start = prefixLength(text);
    // Text with no quote after the optional prefix is all content.
    if (start >= text.length() || text.charAt(start) != '\'') return new TextRange(0, text.length());
    // A lone quote is not closed: ' gives (1, 1), while N'ab' gives (2, 4).
    boolean closed = text.length() > start + 1 && text.endsWith("'");
    return new TextRange(start + 1, closed ? text.length() - 1 : text.length());
  }

  private static int prefixLength(String text) {
    // Only one letter directly before the quote is a prefix; ab'x' gives 0, so its type is OTHER.
    return text.length() > 1 && Character.isLetter(text.charAt(0)) && text.charAt(1) == '\'' ? 1 : 0;
  }
}
