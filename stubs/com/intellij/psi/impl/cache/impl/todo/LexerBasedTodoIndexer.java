// Stand-in for the IDE platform's LexerBasedTodoIndexer: only what this project calls.
package com.intellij.psi.impl.cache.impl.todo;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import org.jetbrains.annotations.NotNull;

public abstract class LexerBasedTodoIndexer {
  public abstract @NotNull Lexer createLexer(@NotNull OccurrenceConsumer consumer);
}
