/*
 * advance reads one token at myEnd, picks its kind by a fixed order of tests on the first
 * characters, and moves myEnd past it. The first test that fits wins, so a quote beats the url
 * address branch and "u+1" is a unicode range, not a name. start resets the range and state and
 * calls advance, so a token is ready at once; the type turns null at the range end.
 */
package com.intellij.psi.css.impl.lexing;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.css.impl.CssElementTypes;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The CSS lexer: white space (a run with a line break is a newline token), comments, identifiers, hashes, numbers
 * with their unit or percent sign apart, strings, {@code url(...)} with its address, unicode ranges, function names
 * with the "(" apart, punctuation and combinators, {@code !important} and at-keywords. Its only state is 1 inside
 * {@code url(}, so it restarts at any token.
 */
public class CssLexer extends Lexer {
  private static final int IN_URL = 1;
  /**
   * Single characters for the last branch; any other character is BAD_CHARACTER.
   */
  private static final Map<Character, IElementType> CHARS = Map.ofEntries(
    Map.entry(';', CssElementTypes.CSS_SEMICOLON), Map.entry(':', CssElementTypes.CSS_COLON), Map.entry(',', CssElementTypes.CSS_COMMA),
    Map.entry('.', CssElementTypes.CSS_PERIOD), Map.entry('{', CssElementTypes.CSS_LBRACE), Map.entry('}', CssElementTypes.CSS_RBRACE),
    Map.entry('(', CssElementTypes.CSS_LPAREN), Map.entry(')', CssElementTypes.CSS_RPAREN), Map.entry('[', CssElementTypes.CSS_LBRACKET),
    Map.entry(']', CssElementTypes.CSS_RBRACKET), Map.entry('*', CssElementTypes.CSS_ASTERISK), Map.entry('+', CssElementTypes.CSS_PLUS),
    Map.entry('-', CssElementTypes.CSS_MINUS), Map.entry('|', CssElementTypes.CSS_PIPE), Map.entry('>', CssElementTypes.CSS_GREATER),
    Map.entry('~', CssElementTypes.CSS_TILDA), Map.entry('=', CssElementTypes.CSS_EQ), Map.entry('/', CssElementTypes.CSS_SLASH),
    Map.entry('%', CssElementTypes.CSS_PERCENT));
  private static final Map<String, IElementType> AT_KEYWORDS = Map.of(
    "@import", CssElementTypes.CSS_IMPORT_SYM, "@media", CssElementTypes.CSS_MEDIA_SYM, "@supports", CssElementTypes.CSS_SUPPORTS_SYM,
    "@keyframes", CssElementTypes.CSS_KEYFRAMES_SYM, "@-webkit-keyframes", CssElementTypes.CSS_KEYFRAMES_SYM);

  private CharSequence myBuffer = "";
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  private int myState;
  private IElementType myType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myEnd = startOffset;
    myState = initialState;
    advance();
  }

  @Override
  public int getState() {
    return myState;
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myEnd;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  public void advance() {
    myStart = myEnd;
    if (myStart >= myBufferEnd) {
      myType = null;
      return;
    }
    char c = myBuffer.charAt(myStart);
    int i = myStart + 1;
    boolean inUrl = myState == IN_URL;
    // Cleared for each token; only white space inside a url and the url( token set it again.
    myState = 0;
    if (Character.isWhitespace(c)) {
      boolean newline = c == '\n' || c == '\r';
      // One pass finds the run's end and whether any line break is in it.
      for (; i < myBufferEnd && Character.isWhitespace(myBuffer.charAt(i)); i++) newline |= myBuffer.charAt(i) == '\n' || myBuffer.charAt(i) == '\r';
      myType = newline ? CssElementTypes.CSS_NEWLINE : CssElementTypes.CSS_WHITE_SPACE;
      // Spaces right after url( keep the state, so the address that follows is still a url token.
      if (inUrl) myState = IN_URL;
    }
    else if (c == '"' || c == '\'') {
      while (i < myBufferEnd && myBuffer.charAt(i) != c && myBuffer.charAt(i) != '\n') i += myBuffer.charAt(i) == '\\' ? 2 : 1;
      // A backslash skips two characters, so an escaped quote does not close the string; an
      // unclosed string ends at the line break, which the +1 takes in, capped at the range end.
      i = Math.min(myBufferEnd, i + 1);
      myType = CssElementTypes.CSS_STRING_TOKEN;
    }
    else if (inUrl && c != ')') {
      while (i < myBufferEnd && myBuffer.charAt(i) != ')' && !Character.isWhitespace(myBuffer.charAt(i))) i++;
      // The address stops at ")" or white space, which are then read in state 0.
      myType = CssElementTypes.CSS_URL;
    }
    else if (c == '/' && charAt(i) == '*') {
      int close = myBuffer.toString().indexOf("*/", i + 1);
      // A close found past the range end counts as none, and an unclosed comment runs to the end.
      i = close < 0 || close >= myBufferEnd ? myBufferEnd : close + 2;
      myType = CssElementTypes.CSS_COMMENT;
    }
    else if ((c == 'u' || c == 'U') && charAt(i) == '+' && (isHex(charAt(i + 1)) || charAt(i + 1) == '?')) {
      // Hex digits, "?" and "-" in any mix, so "U+0025-00FF" is one token.
      for (i += 1; isHex(charAt(i)) || charAt(i) == '?' || charAt(i) == '-'; i++) ;
      myType = CssElementTypes.CSS_UNICODE_RANGE;
    }
    else if (Character.isDigit(c) || c == '.' && Character.isDigit(charAt(i))) {
      while (Character.isDigit(charAt(i))) i++;
      // The fraction needs a digit after the dot, so "1." is a number and a period; a sign or unit
      // is a token of its own.
      if (charAt(i) == '.' && Character.isDigit(charAt(i + 1))) for (i++; Character.isDigit(charAt(i)); i++) ;
      myType = CssElementTypes.CSS_NUMBER;
    }
    else if (c == '#' && isNameChar(charAt(i))) {
      i = nameEnd(i);
      myType = CssElementTypes.CSS_HASH;
    }
    else if (c == '@' && isNameStart(i)) {
      i = nameEnd(i);
      IElementType keyword = AT_KEYWORDS.get(myBuffer.subSequence(myStart, i).toString().toLowerCase());
      myType = keyword != null ? keyword : CssElementTypes.CSS_ATKEYWORD;
    }
    else if (c == '!' && myBuffer.subSequence(i, Math.min(myBufferEnd, i + 9)).toString().equalsIgnoreCase("important")) {
      // Only when "important" follows "!" directly, in any case.
      i += 9;
      myType = CssElementTypes.CSS_IMPORTANT;
    }
    else if (isNameStart(myStart)) {
      i = nameEnd(myStart);
      // The "(" is left for the next token except after url, where it joins this token and starts
      // the url state.
      myType = charAt(i) == '(' ? CssElementTypes.CSS_FUNCTION_TOKEN : CssElementTypes.CSS_IDENT;
      if (charAt(i) == '(' && myBuffer.subSequence(myStart, i).toString().equalsIgnoreCase("url")) {
        i++;
        myState = IN_URL;
      }
    }
    else if ("~|^$*".indexOf(c) >= 0 && charAt(i) == '=') {
      // All two-character matchers such as "~=" share the type of a plain "=".
      i++;
      myType = CssElementTypes.CSS_EQ;
    }
    else {
      myType = CHARS.getOrDefault(c, TokenType.BAD_CHARACTER);
    }
    myEnd = i;
  }

  private char charAt(int i) {
    // Past the range end this gives 0, which no lookahead test accepts, so lookaheads need no
    // bounds checks.
    return i < myBufferEnd ? myBuffer.charAt(i) : 0;
  }

  private static boolean isHex(char c) {
    return Character.digit(c, 16) >= 0;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '\\' || c > 127;
  }

  /** A name starts here: a letter, "_", an escape or a non-ASCII character, after at most two "-". */
  private boolean isNameStart(int i) {
    int dashes = 0;
    // Takes at most two dashes; "--" starts a name by itself, while "-1" does not, leaving "-" to
    // be a minus.
    while (charAt(i) == '-' && dashes < 2) {
      i++;
      dashes++;
    }
    char c = charAt(i);
    return Character.isLetter(c) || c == '_' || c == '\\' || c > 127 || dashes == 2;
  }

  private int nameEnd(int i) {
    while (i < myBufferEnd && isNameChar(myBuffer.charAt(i))) i += myBuffer.charAt(i) == '\\' ? 2 : 1;
    // A trailing backslash steps two past the range, hence the cap.
    return Math.min(i, myBufferEnd);
  }
}
