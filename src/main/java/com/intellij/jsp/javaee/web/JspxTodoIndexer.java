package com.intellij.jsp.javaee.web;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.psi.impl.cache.impl.todo.LexerBasedTodoIndexer;

import org.jetbrains.annotations.NotNull;

final class JspxTodoIndexer extends LexerBasedTodoIndexer {

  @NotNull
  @Override
  public Lexer createLexer(@NotNull final OccurrenceConsumer consumer) {
    return JspxIdIndexer.createIndexingLexer(consumer);
  }
}
