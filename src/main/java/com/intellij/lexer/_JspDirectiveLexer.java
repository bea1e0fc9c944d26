/*
 * Turns the character range given to reset into back-to-back tokens, one per advance call, and
 * returns null once the range is used up. Between calls only the position and a state are kept:
 * YYINITIAL outside values, or one of the two quote states after an opening quote, so the text up
 * to the matching quote becomes one value token. For example a="x" gives XML_NAME a, XML_EQ, the
 * start delimiter (state becomes 1), the value token x, and then the end delimiter (state back to
 * 0).
 */
package com.intellij.lexer;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;

/**
 * Splits a JSP directive, {@code <%@ page import="java.util.*" %>}, into the XML tokens its tree is built of: the start
 * {@code <%@}, names, '=', quoted values with their delimiters, white space and the end {@code %>}.
 */
public class _JspDirectiveLexer implements FlexLexer {
  public static final int YYINITIAL = 0;
  /** Inside a value quoted with ". */
  static final int IN_DOUBLE_QUOTED_VALUE = 1;
  /** Inside a value quoted with '. */
  static final int IN_SINGLE_QUOTED_VALUE = 2;

  private CharSequence myBuffer = "";
  private int myTokenStart;
  private int myTokenEnd;
  private int myEnd;
  /**
   * Saved and restored through yystate and yybegin or reset, so lexing can restart inside a quoted
   * value.
   */
  private int myState;

  @Override
  public void yybegin(int state) {
    myState = state;
  }

  @Override
  public int yystate() {
    return myState;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public void reset(CharSequence buf, int start, int end, int initialState) {
    myBuffer = buf;
    myTokenStart = myTokenEnd = start;
    myEnd = end;
    myState = initialState;
  }

  @Override
  public IElementType advance() {
    myTokenStart = myTokenEnd;
    int pos = myTokenStart;
    // Null tells the caller the range is used up.
    if (pos >= myEnd) return null;
    char c = myBuffer.charAt(pos);

    if (myState == IN_DOUBLE_QUOTED_VALUE || myState == IN_SINGLE_QUOTED_VALUE) {
      char quote = myState == IN_DOUBLE_QUOTED_VALUE ? '"' : '\'';
      // For an empty value such as "" the closing quote comes first, so only the two delimiters
      // are made and no value token.
      if (c == quote) {
        myState = YYINITIAL;
        return token(pos + 1, XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER);
      }
      // An unclosed value runs to myEnd, and the other quote kind is plain text here, as in
      // "it's".
      int end = pos;
      while (end < myEnd && myBuffer.charAt(end) != quote) end++;
      return token(end, XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN);
    }

    if (startsWith(pos, "<%@")) return token(pos + 3, XmlTokenType.XML_START_TAG_START);
    if (startsWith(pos, "%>")) return token(pos + 2, XmlTokenType.XML_EMPTY_ELEMENT_END);
    if (Character.isWhitespace(c)) {
      int end = pos;
      while (end < myEnd && Character.isWhitespace(myBuffer.charAt(end))) end++;
      return token(end, XmlTokenType.XML_WHITE_SPACE);
    }
    if (c == '=') return token(pos + 1, XmlTokenType.XML_EQ);
    if (c == '"' || c == '\'') {
      myState = c == '"' ? IN_DOUBLE_QUOTED_VALUE : IN_SINGLE_QUOTED_VALUE;
      return token(pos + 1, XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER);
    }
    if (isNameStart(c)) {
      int end = pos + 1;
      while (end < myEnd && isNamePart(myBuffer.charAt(end))) end++;
      return token(end, XmlTokenType.XML_NAME);
    }
    // Any other character, such as a lone '<', becomes a one-character bad token, so each call
    // moves forward.
    return token(pos + 1, TokenType.BAD_CHARACTER);
  }

  private IElementType token(int end, IElementType type) {
    myTokenEnd = end;
    return type;
  }

  private boolean startsWith(int pos, String s) {
    // Keeps the match inside myEnd, so a "<%" at the very end of the range is not read past it.
    if (pos + s.length() > myEnd) return false;
    for (int i = 0; i < s.length(); i++) {
      if (myBuffer.charAt(pos + i) != s.charAt(i)) return false;
    }
    return true;
  }

  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_' || c == ':';
  }

  private static boolean isNamePart(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
  }
}
