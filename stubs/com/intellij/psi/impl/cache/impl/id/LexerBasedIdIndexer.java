// Stand-in for the IDE platform's LexerBasedIdIndexer: only what this project calls.
package com.intellij.psi.impl.cache.impl.id;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import org.jetbrains.annotations.NotNull;

public abstract class LexerBasedIdIndexer {
  public abstract @NotNull Lexer createLexer(@NotNull OccurrenceConsumer consumer);
}
