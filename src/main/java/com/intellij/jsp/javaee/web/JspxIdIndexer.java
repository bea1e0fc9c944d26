package com.intellij.jsp.javaee.web;

import com.intellij.jsp.cache.impl.idCache.JspxFilterLexer;
import com.intellij.lexer.JspxHighlightingLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.psi.impl.cache.impl.id.LexerBasedIdIndexer;

import org.jetbrains.annotations.NotNull;

final class JspxIdIndexer extends LexerBasedIdIndexer {

  @NotNull
  @Override
  public Lexer createLexer(@NotNull OccurrenceConsumer consumer) {
    return createIndexingLexer(consumer);
  }

  /**
   * A new lexer pair is created on each call, so no lexer state carries over between indexing
   * runs.
   */
  static Lexer createIndexingLexer(final OccurrenceConsumer consumer) {
    return new JspxFilterLexer(new JspxHighlightingLexer(), consumer);
  }
}
