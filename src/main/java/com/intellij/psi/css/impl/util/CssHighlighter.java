package com.intellij.psi.css.impl.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import org.jetbrains.annotations.NotNull;

/**
 * Syntax highlighter of CSS: tokens come from the highlighting lexer, which types them by their
 * place.
 */
public class CssHighlighter implements SyntaxHighlighter {
  @NotNull
  @Override
  public Lexer getHighlightingLexer() {
    return new CssHighlighterLexer(CssHighlighterLexer.Lazy.DEFAULT_PROPERTY_VALUES);
  }
}
