package com.intellij.jsp.cache.impl.idCache;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.psi.search.UsageSearchContext;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the JSPX lexer and hands every word (a letter or underscore, then identifier characters) of each token to the consumer, so the
 * id and to-do indexes see the words of JSPX documents.
 */
public class JspxFilterLexer extends DelegateLexer {
  private final OccurrenceConsumer myConsumer;

  public JspxFilterLexer(@NotNull Lexer original, @NotNull OccurrenceConsumer consumer) {
    super(original);
    myConsumer = consumer;
  }

  @Override
  public void advance() {
    if (getTokenType() != null) {
      CharSequence buffer = getBufferSequence();
      int end = getTokenEnd();
      int i = getTokenStart();
      while (i < end) {
        if (Character.isLetter(buffer.charAt(i)) || buffer.charAt(i) == '_') {
          int start = i;
          while (i < end && Character.isJavaIdentifierPart(buffer.charAt(i))) i++;
          myConsumer.addOccurrence(buffer, start, i, UsageSearchContext.IN_CODE);
        }
        else {
          i++;
        }
      }
    }
    super.advance();
  }
}
