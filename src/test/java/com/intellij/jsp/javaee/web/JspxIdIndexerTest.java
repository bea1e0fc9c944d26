/*
 * Checks the two JSPX indexers. The id indexer's lexer reports each identifier it meets to an
 * occurrence consumer, and the test collects them in order by running the lexer to the end of the
 * text. The to-do indexer maps file content to a count for each to-do pattern, counting matches
 * inside comments only.
 */
package com.intellij.jsp.javaee.web;

import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.util.indexing.FileContent;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class JspxIdIndexerTest {
  /**
   * The lexer reports occurrences to the consumer it was created with while it advances, so found
   * fills only during this loop; the list passed in is returned as it stands.
   */
  private static List<String> words(Lexer lexer, List<String> found, String text) {
    lexer.start(text);
    while (lexer.getTokenType() != null) lexer.advance();
    return found;
  }

  private static final class Words extends OccurrenceConsumer {
    final List<String> found = new ArrayList<>();

    @Override
    public void addOccurrence(CharSequence text, int start, int end, int mask) {
      // Only the matched range is kept; the mask is ignored.
      found.add(text.subSequence(start, end).toString());
    }
  }

  @Test
  void indexingLexerReportsTheIdentifiersOfTheDocument() {
    Words words = new Words();
    assertEquals(List.of("c", "out", "value", "user", "name"),
                 words(new JspxIdIndexer().createLexer(words), words.found, "<c:out value=\"${user.name}\"/>"));
  }

  @Test
  void todoIndexerCountsTheToDoPatternsOfCommentsOnly() {
    FileContent content = new FileContent() {
      @Override
      public CharSequence getContentAsText() {
        return "<p>todo</p><!-- TODO: fix_2\n x --><%-- FIXME later --%><jsp:text>FIXME</jsp:text><!-- fixme";
      }
    };
    Map<String, Integer> counts = new HashMap<>();
    new JspxTodoIndexer().map(content).forEach((pattern, count) -> counts.put(pattern.getPatternString(), count));
    assertEquals(Map.of("\\btodo\\b.*", 1, "\\bfixme\\b.*", 2), counts);
  }
}
