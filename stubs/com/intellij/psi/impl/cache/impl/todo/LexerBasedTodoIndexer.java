// Stand-in for the IDE platform's LexerBasedTodoIndexer: only what this project calls.
package com.intellij.psi.impl.cache.impl.todo;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import org.jetbrains.annotations.NotNull;

public abstract class LexerBasedTodoIndexer {
  public abstract @NotNull Lexer createLexer(@NotNull OccurrenceConsumer consumer);

  /** The to-do patterns the file's text holds, with their counts, as the lexer counts them. */
  public java.util.Map<com.intellij.psi.search.IndexPattern, Integer> map(com.intellij.util.indexing.FileContent content) {
    OccurrenceConsumer consumer = new OccurrenceConsumer();
    Lexer lexer = createLexer(consumer);
    for (lexer.start(content.getContentAsText()); lexer.getTokenType() != null; ) lexer.advance();
    return consumer.getTodoOccurrences();
  }
}
