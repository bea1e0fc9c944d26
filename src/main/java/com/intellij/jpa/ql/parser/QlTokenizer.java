/*
 * Breaks a range of query text into tokens one at a time: start fixes the buffer and range and
 * reads the first token, and each advance reads the next from where the last one ended, leaving
 * its type and bounds in the fields the getters return. The first character picks the kind: white
 * space, a word looked up among the dialect's keywords, a number, a quoted string, a two-character
 * operator, else a single-character token. Nothing but the position carries over between tokens,
 * so getState always reports 0.
 */
package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Splits query text into tokens: white space, the dialect's keywords, identifiers, numbers, quoted strings,
 * parameters' {@code :} and {@code ?}, operators and brackets.
 */
public class QlTokenizer extends Lexer {
  /**
   * Maps a keyword's text to its token type; words are looked up by their exact text as they
   * appear in the buffer.
   */
  private final Map<String, IElementType> myKeywords;
  /**
   * Starts empty so the getters have a buffer to return before start is called.
   */
  private CharSequence myBuffer = "";
  /**
   * Exclusive end of the range being tokenized; no scan reads at or past it.
   */
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  public QlTokenizer(@NotNull Map<String, IElementType> keywords) {
    myKeywords = keywords;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    // Setting the previous token's end to the start offset makes advance begin the first token
    // there.
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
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
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }

  @Override
  public void advance() {
    // Each token begins where the previous one ended, so the tokens cover the range with no gaps.
    myTokenStart = myTokenEnd;
    // Past the end the type becomes null, which marks the end of input.
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    int i = myTokenStart;
    final char c = myBuffer.charAt(i);
    if (Character.isWhitespace(c)) {
      while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
      set(TokenType.WHITE_SPACE, i);
    }
    else if (Character.isJavaIdentifierStart(c)) {
      while (i < myEnd && Character.isJavaIdentifierPart(myBuffer.charAt(i))) i++;
      // A word found in the map gets the keyword's type; any other word is an identifier.
      final IElementType keyword = myKeywords.get(myBuffer.subSequence(myTokenStart, i).toString());
      set(keyword != null ? keyword : QlTypes.QL_IDENTIFIER, i);
    }
    else if (Character.isDigit(c) || c == '.' && i + 1 < myEnd && Character.isDigit(myBuffer.charAt(i + 1))) {
      set(QlTypes.QL_NUMERIC_LITERAL, scanNumber(i));
    }
    else if (c == '\'') {
      // Skips the opening quote; the scan then runs to the closing quote or, if there is none, to
      // the end of the range, so an unterminated string still becomes one string token.
      i++;
      while (i < myEnd) {
        if (myBuffer.charAt(i) == '\'') {
          // a doubled quote stands for one quote inside the string
          if (i + 1 < myEnd && myBuffer.charAt(i + 1) == '\'') {
            // In 'it''s' the pair of quotes is stepped over together and the scan goes on inside
            // the string.
            i += 2;
            continue;
          }
          // The closing quote is part of the token.
          i++;
          break;
        }
        i++;
      }
      set(QlTypes.QL_STRING_LITERAL, i);
    }
    else {
      // Two characters are read only when two are left; at the last character the empty string
      // matches no case and the single-character path is taken.
      final String two = i + 1 < myEnd ? myBuffer.subSequence(i, i + 2).toString() : "";
      // Two-character operators are tried first so that "<=" is not split into "<" and "=".
      switch (two) {
        case "||": set(QlTypes.QL_OP_CONCAT, i + 2); return;
        case "<>":
        case "!=": set(QlTypes.QL_OP_NE, i + 2); return;
        case "<=": set(QlTypes.QL_OP_LE, i + 2); return;
        case ">=": set(QlTypes.QL_OP_GE, i + 2); return;
      }
      set(single(c), i + 1);
    }
  }

  /**
   * Returns the end of a number starting at i: digits and dots, then an optional exponent with its
   * sign, then any run of suffix letters; "1.5e-3F" ends just after the F.
   */
  private int scanNumber(int i) {
    while (i < myEnd && (Character.isDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '.')) i++;
    if (i < myEnd && (myBuffer.charAt(i) == 'e' || myBuffer.charAt(i) == 'E')) {
      i++;
      if (i < myEnd && (myBuffer.charAt(i) == '+' || myBuffer.charAt(i) == '-')) i++;
      while (i < myEnd && Character.isDigit(myBuffer.charAt(i))) i++;
    }
    // type suffixes: 1L, 1.5F, 2D, 10BD, 10BI
    while (i < myEnd && "lLfFdDbBiI".indexOf(myBuffer.charAt(i)) >= 0) i++;
    return i;
  }

  private static IElementType single(char c) {
    switch (c) {
      case '(': return QlTypes.QL_LEFT_PAREN;
      case ')': return QlTypes.QL_RIGHT_PAREN;
      case '{': return QlTypes.QL_LEFT_BRACE;
      case '}': return QlTypes.QL_RIGHT_BRACE;
      case '[': return QlTypes.QL_LEFT_BRACKET;
      case ']': return QlTypes.QL_RIGHT_BRACKET;
      case ';': return QlTypes.QL_SEMICOLON;
      case ',': return QlTypes.QL_COMMA;
      case '.': return QlTypes.QL_DOT;
      case ':': return QlTypes.QL_COLON;
      case '?': return QlTypes.QL_QUESTION;
      case '+': return QlTypes.QL_OP_PLUS;
      case '-': return QlTypes.QL_OP_MINUS;
      case '*': return QlTypes.QL_OP_MUL;
      case '/': return QlTypes.QL_OP_DIV;
      case '=': return QlTypes.QL_OP_EQ;
      case '<': return QlTypes.QL_OP_LT;
      case '>': return QlTypes.QL_OP_GT;
      // Any other character becomes a one-character bad-character token, so the scan still moves
      // forward.
      default: return QlTypes.QL_BAD_CHARACTER;
    }
  }

  /**
   * Each branch of advance ends by setting the token's type and its exclusive end here.
   */
  private void set(IElementType type, int end) {
    myTokenType = type;
    myTokenEnd = end;
  }
}
