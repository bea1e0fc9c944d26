package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the file path stands in an address element.
 */
public final class CssReferenceProviderUtil {
  private CssReferenceProviderUtil() {
  }

  /**
   * The path an address element ("a.css", 'a.css' or a bare url token) holds and its range in the element's text:
   * without the quotes and the spaces around it; null when it holds no path.
   */
  @Nullable
  public static Pair<String, TextRange> getFileReferenceData(@NotNull PsiElement element) {
    String text = element.getText();
    if (text == null) return null;
    // For the text ` "a.css" ` the trimming gives 1..8. The quotes then go, giving "a.css" and the
    // range 2..7.
    int start = 0;
    int end = text.length();
    while (start < end && Character.isWhitespace(text.charAt(start))) start++;
    while (end > start && Character.isWhitespace(text.charAt(end - 1))) end--;
    // Quotes are stripped only as a matching pair. An opening single quote closed by a double
    // quote keeps both.
    if (end - start >= 2 && (text.charAt(start) == '"' || text.charAt(start) == '\'') && text.charAt(end - 1) == text.charAt(start)) {
      start++;
      end--;
    }
    // Whitespace alone, or an empty pair of quotes, gives null.
    if (start >= end) return null;
    return Pair.create(text.substring(start, end), new TextRange(start, end));
  }
}
