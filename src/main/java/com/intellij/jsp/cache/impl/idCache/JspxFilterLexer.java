package com.intellij.jsp.cache.impl.idCache;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.Lexer;
import com.intellij.psi.impl.cache.impl.OccurrenceConsumer;
import com.intellij.psi.impl.search.IndexPatternUtil;
import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.search.IndexPattern;
import com.intellij.psi.search.UsageSearchContext;
import com.intellij.psi.xml.XmlTokenType;

import org.jetbrains.annotations.NotNull;

import java.util.regex.Matcher;

/**
 * Runs the JSPX lexer and hands every word (a letter or underscore, then identifier characters) of each token to the consumer, so the
 * id and to-do indexes see the words of JSPX documents; in comments it also counts the to-do patterns.
 */
public class JspxFilterLexer extends DelegateLexer {
  private final OccurrenceConsumer myConsumer;

  public JspxFilterLexer(@NotNull Lexer original, @NotNull OccurrenceConsumer consumer) {
    super(original);
    myConsumer = consumer;
  }

  @Override
  public void advance() {
    // At the end of input there is no token type; then only the delegate advances.
    if (getTokenType() != null) {
      CharSequence buffer = getBufferSequence();
      int end = getTokenEnd();
      int i = getTokenStart();
      if (getTokenType() == XmlTokenType.XML_COMMENT_CHARACTERS || getTokenType() == JspTokenType.JSP_COMMENT) {
        for (IndexPattern pattern : IndexPatternUtil.getIndexPatterns()) {
          // Every match in the comment text counts once for its pattern.
          for (Matcher matcher = pattern.getPattern().matcher(buffer.subSequence(i, end)); matcher.find(); ) myConsumer.incTodoOccurrence(pattern);
        }
      }
      while (i < end) {
        // A letter or underscore starts a word. The inner loop then consumes at least that
        // character, so the scan always moves on. Example: "a1 _b 2c" gives "a1", "_b" and "c".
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
    // Must come last: the scan above reads the current token, which this call replaces.
    super.advance();
  }
}
