package com.intellij.psi.css.impl.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import org.jetbrains.annotations.NotNull;

/**
 * Syntax highlighter of CSS: tokens come from the highlighting lexer, which types them by their
 * place.
 */
public class CssHighlighter implements SyntaxHighlighter {
  public static final TextAttributesKey CSS_TAG_NAME = TextAttributesKey.createTextAttributesKey("CSS.TAG_NAME");
  public static final TextAttributesKey CSS_ATTRIBUTE_NAME = TextAttributesKey.createTextAttributesKey("CSS.ATTRIBUTE_NAME");
  public static final TextAttributesKey CSS_CLASS_NAME = TextAttributesKey.createTextAttributesKey("CSS.CLASS_NAME");
  public static final TextAttributesKey CSS_KEYWORD = TextAttributesKey.createTextAttributesKey("CSS.KEYWORD");

  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    return new CssHighlighterLexer(CssHighlighterLexer.Lazy.DEFAULT_PROPERTY_VALUES);
  }
}
