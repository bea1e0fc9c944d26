/*
 * Maps token types from the highlighting lexer to text attribute keys of the editor's color
 * scheme. getHighlightingLexer makes a new lexer on each call, and getTokenHighlights looks each
 * token type up in one fixed table, giving at most one key per token.
 */
package com.intellij.psi.css.impl.util;

import com.intellij.lexer.Lexer;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Syntax highlighter of CSS: tokens come from the highlighting lexer, which types them by their
 * place.
 */
public class CssHighlighter implements SyntaxHighlighter {
  /**
   * The external names such as 'CSS.TAG_NAME' are how color schemes refer to these keys; no
   * fallback key is given.
   */
  public static final TextAttributesKey CSS_TAG_NAME = TextAttributesKey.createTextAttributesKey("CSS.TAG_NAME");
  public static final TextAttributesKey CSS_ATTRIBUTE_NAME = TextAttributesKey.createTextAttributesKey("CSS.ATTRIBUTE_NAME");
  public static final TextAttributesKey CSS_CLASS_NAME = TextAttributesKey.createTextAttributesKey("CSS.CLASS_NAME");
  public static final TextAttributesKey CSS_KEYWORD = TextAttributesKey.createTextAttributesKey("CSS.KEYWORD");
  public static final TextAttributesKey CSS_PROPERTY_NAME = TextAttributesKey.createTextAttributesKey("CSS.PROPERTY_NAME");
  public static final TextAttributesKey CSS_PROPERTY_VALUE = TextAttributesKey.createTextAttributesKey("CSS.PROPERTY_VALUE");
  public static final TextAttributesKey CSS_IDENT = TextAttributesKey.createTextAttributesKey("CSS.IDENT");
  public static final TextAttributesKey CSS_PSEUDO = TextAttributesKey.createTextAttributesKey("CSS.PSEUDO");
  /**
   * Shared by color tokens and hash tokens, as the table maps both to it; percent and
   * unicode-range tokens likewise share the number key.
   */
  public static final TextAttributesKey CSS_COLOR = TextAttributesKey.createTextAttributesKey("CSS.COLOR");
  public static final TextAttributesKey CSS_NUMBER = TextAttributesKey.createTextAttributesKey("CSS.NUMBER");
  public static final TextAttributesKey CSS_STRING = TextAttributesKey.createTextAttributesKey("CSS.STRING");
  public static final TextAttributesKey CSS_URL = TextAttributesKey.createTextAttributesKey("CSS.URL");
  public static final TextAttributesKey CSS_FUNCTION = TextAttributesKey.createTextAttributesKey("CSS.FUNCTION");
  public static final TextAttributesKey CSS_COMMENT = TextAttributesKey.createTextAttributesKey("CSS.COMMENT");
  public static final TextAttributesKey CSS_IMPORTANT = TextAttributesKey.createTextAttributesKey("CSS.IMPORTANT");

  /**
   * Keys in the table are qualified with CssElementTypes because inside this class the bare names
   * refer to the attribute keys above. Map.ofEntries gives an immutable map and rejects a
   * duplicate token type when the class loads.
   */
  private static final Map<IElementType, TextAttributesKey> KEYS = Map.ofEntries(
    Map.entry(CssElementTypes.CSS_TAG_NAME, CSS_TAG_NAME), Map.entry(CssElementTypes.CSS_ATTRIBUTE_NAME, CSS_ATTRIBUTE_NAME),
    Map.entry(CssElementTypes.CSS_CLASS_NAME, CSS_CLASS_NAME), Map.entry(CssElementTypes.CSS_KEYWORD, CSS_KEYWORD),
    Map.entry(CssElementTypes.CSS_PROPERTY_NAME, CSS_PROPERTY_NAME), Map.entry(CssElementTypes.CSS_PROPERTY_VALUE, CSS_PROPERTY_VALUE),
    Map.entry(CssElementTypes.CSS_IDENT, CSS_IDENT), Map.entry(CssElementTypes.CSS_PSEUDO, CSS_PSEUDO),
    Map.entry(CssElementTypes.CSS_COLOR, CSS_COLOR), Map.entry(CssElementTypes.CSS_HASH, CSS_COLOR),
    Map.entry(CssElementTypes.CSS_NUMBER, CSS_NUMBER), Map.entry(CssElementTypes.CSS_PERCENT, CSS_NUMBER),
    Map.entry(CssElementTypes.CSS_UNICODE_RANGE, CSS_NUMBER), Map.entry(CssElementTypes.CSS_STRING_TOKEN, CSS_STRING),
    Map.entry(CssElementTypes.CSS_URL, CSS_URL), Map.entry(CssElementTypes.CSS_FUNCTION_TOKEN, CSS_FUNCTION),
    Map.entry(CssElementTypes.CSS_COMMENT, CSS_COMMENT), Map.entry(CssElementTypes.CSS_IMPORTANT, CSS_IMPORTANT));

  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    return new CssHighlighterLexer(CssHighlighterLexer.Lazy.DEFAULT_PROPERTY_VALUES);
  }

  @Override
  public TextAttributesKey @NotNull [] getTokenHighlights(IElementType tokenType) {
    TextAttributesKey key = KEYS.get(tokenType);
    // A token type missing from the table, such as ';' or '{', gets an empty array and so no
    // highlighting.
    return key == null ? new TextAttributesKey[0] : new TextAttributesKey[]{key};
  }
}
