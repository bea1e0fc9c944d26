/*
 * Scans a JSPX range one token per advance, splitting it into XML comments, JSP comments and the
 * data between them. start sets the previous token's end to the start offset, so the first advance
 * begins there.
 */
package com.intellij.lexer;

import com.intellij.psi.jsp.JspTokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

/**
 * The lexer of JSP documents (JSPX) as far as indexing reads them: XML comments and JSP comments each make one comment
 * token, the text between them one data token.
 */
public class JspxHighlightingLexer extends Lexer {
  private CharSequence myBuffer = "";
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  private IElementType myType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = startOffset;
    myBufferEnd = endOffset;
    advance();
  }

  @Override
  public void advance() {
    myStart = myEnd;
    // Each step reads only the text from the token start to the range end. Empty text ends the
    // tokens with a null type.
    String text = myBuffer.subSequence(myStart, myBufferEnd).toString();
    if (text.isEmpty()) {
      myType = null;
    }
    else if (text.startsWith("<!--") || text.startsWith("<%--")) {
      // An unclosed comment runs to the range end. For example "<!-- a --> b" finds "-->" at 7 and
      // ends the comment at 7 + 3 = 10, leaving " b" as data.
      int close = text.indexOf(text.startsWith("<!--") ? "-->" : "--%>", 4);
      myEnd = close < 0 ? myBufferEnd : myStart + close + (text.startsWith("<!--") ? 3 : 4);
      myType = text.startsWith("<!--") ? XmlTokenType.XML_COMMENT_CHARACTERS : JspTokenType.JSP_COMMENT;
    }
    else {
      int xml = text.indexOf("<!--");
      int jsp = text.indexOf("<%--");
      // Data stops at whichever comment opener comes first, or runs to the range end when there is
      // none.
      int next = xml < 0 ? jsp : jsp < 0 ? xml : Math.min(xml, jsp);
      myEnd = next < 0 ? myBufferEnd : myStart + next;
      myType = XmlTokenType.XML_DATA_CHARACTERS;
    }
  }

  @Override public int getState() { return 0; }
  @Override public IElementType getTokenType() { return myType; }
  @Override public int getTokenStart() { return myStart; }
  @Override public int getTokenEnd() { return myEnd; }
  @Override public @NotNull CharSequence getBufferSequence() { return myBuffer; }
  @Override public int getBufferEnd() { return myBufferEnd; }
}
