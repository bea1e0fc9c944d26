/*
 * Tokenizes EL text without keeping state between tokens. Each advance looks at the current
 * character and first tries a two-character symbol. It then tries a whitespace run, an identifier
 * (swapped for a keyword when the whole word matches), a number, a quoted string, and finally a
 * one-character symbol. Anything else becomes a bad character. start sets the range and reads the
 * first token, and getTokenType returns null once the end is reached.
 */
package com.intellij.psi.jsp.el;

import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * Splits EL text such as {@code ${bean.total + 1}} into tokens: the ${ or #{ that opens it, names, literals, operators
 * in symbol and word form (and, or, not, eq, ne, lt, gt, le, ge, div, mod, empty), brackets and the closing brace.
 */
public class ELLexer extends Lexer {
  /**
   * Looked up by whole word only, so "orders" stays an identifier even though it starts with "or".
   */
  private static final Map<String, IElementType> WORDS = Map.ofEntries(
    Map.entry("and", ELTokenType.JSP_EL_AND), Map.entry("or", ELTokenType.JSP_EL_OR), Map.entry("not", ELTokenType.JSP_EL_NOT),
    Map.entry("eq", ELTokenType.JSP_EL_EQEQ), Map.entry("ne", ELTokenType.JSP_EL_NE), Map.entry("lt", ELTokenType.JSP_EL_LT),
    Map.entry("gt", ELTokenType.JSP_EL_GT), Map.entry("le", ELTokenType.JSP_EL_LE), Map.entry("ge", ELTokenType.JSP_EL_GE),
    Map.entry("div", ELTokenType.JSP_EL_DIV), Map.entry("mod", ELTokenType.JSP_EL_MODULO), Map.entry("empty", ELTokenType.JSP_EL_EMPTY),
    Map.entry("true", ELTokenType.JSP_EL_TRUE), Map.entry("false", ELTokenType.JSP_EL_FALSE), Map.entry("null", ELTokenType.JSP_EL_NULL));

  /**
   * Two-character keys are tried before single characters, so "<=" is one LE token rather than LT
   * then EQ; both ${ and #{ give the holder start.
   */
  private static final Map<String, IElementType> SYMBOLS = Map.ofEntries(
    Map.entry("${", ELTokenType.JSP_EL_HOLDER_START), Map.entry("#{", ELTokenType.JSP_EL_HOLDER_START),
    Map.entry("&&", ELTokenType.JSP_EL_AND), Map.entry("||", ELTokenType.JSP_EL_OR), Map.entry("==", ELTokenType.JSP_EL_EQEQ),
    Map.entry("!=", ELTokenType.JSP_EL_NE), Map.entry("<=", ELTokenType.JSP_EL_LE), Map.entry(">=", ELTokenType.JSP_EL_GE),
    Map.entry("<", ELTokenType.JSP_EL_LT), Map.entry(">", ELTokenType.JSP_EL_GT), Map.entry("!", ELTokenType.JSP_EL_NOT),
    Map.entry("+", ELTokenType.JSP_EL_PLUS), Map.entry("-", ELTokenType.JSP_EL_MINUS), Map.entry("*", ELTokenType.JSP_EL_MULT),
    Map.entry("/", ELTokenType.JSP_EL_DIV), Map.entry("%", ELTokenType.JSP_EL_MODULO), Map.entry("=", ELTokenType.JSP_EL_EQ),
    Map.entry("{", ELTokenType.JSP_EL_LBRACE), Map.entry("}", ELTokenType.JSP_EL_RBRACE), Map.entry("(", ELTokenType.JSP_EL_LPARENTH),
    Map.entry(")", ELTokenType.JSP_EL_RPARENTH), Map.entry("[", ELTokenType.JSP_EL_LBRACKET), Map.entry("]", ELTokenType.JSP_EL_RBRACKET),
    Map.entry(".", ELTokenType.JSP_EL_DOT), Map.entry(",", ELTokenType.JSP_EL_COMMA), Map.entry(":", ELTokenType.JSP_EL_COLON),
    Map.entry("?", ELTokenType.JSP_EL_QUEST));

  private CharSequence myBuffer = "";
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    // Reads the first token at once, so getTokenType is already valid after start.
    advance();
  }

  @Override
  public void advance() {
    myTokenStart = myTokenEnd;
    // At the end the type becomes null and start equals end, which tells callers there are no more
    // tokens.
    if (myTokenStart >= myEnd) {
      myTokenType = null;
      return;
    }
    char c = myBuffer.charAt(myTokenStart);
    int i = myTokenStart + 1;
    // Null when only one character is left before myEnd, so no two-character symbol can match.
    String two = i < myEnd ? myBuffer.subSequence(myTokenStart, i + 1).toString() : null;
    if (two != null && SYMBOLS.containsKey(two)) {
      i++;
      myTokenType = SYMBOLS.get(two);
    }
    else if (Character.isWhitespace(c)) {
      while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
      myTokenType = ELTokenType.JSP_EL_WHITESPACE;
    }
    else if (Character.isJavaIdentifierStart(c)) {
      while (i < myEnd && Character.isJavaIdentifierPart(myBuffer.charAt(i))) i++;
      myTokenType = WORDS.getOrDefault(myBuffer.subSequence(myTokenStart, i).toString(), ELTokenType.JSP_EL_IDENTIFIER);
    }
    else if (Character.isDigit(c) || c == '.' && i < myEnd && Character.isDigit(myBuffer.charAt(i))) {
      while (i < myEnd && Character.isDigit(myBuffer.charAt(i))) i++;
      myTokenType = ELTokenType.JSP_EL_INTEGER_LITERAL;
      // "3.14" reads "3", sees a dot followed by a digit, steps past the dot and reads "14" as one
      // float token; "3." and "1.x" give the integer "3" or "1" and then a separate DOT.
      if (c == '.' || i + 1 < myEnd && myBuffer.charAt(i) == '.' && Character.isDigit(myBuffer.charAt(i + 1))) {
        if (c != '.') i++;
        while (i < myEnd && Character.isDigit(myBuffer.charAt(i))) i++;
        myTokenType = ELTokenType.JSP_EL_FLOAT_LITERAL;
      }
    }
    else if (c == '\'' || c == '"') {
      // An unclosed string runs to the end of the text.
      while (i < myEnd && myBuffer.charAt(i) != c) i += myBuffer.charAt(i) == '\\' ? 2 : 1;
      // Steps past the closing quote; when a backslash was the last character, i can already be
      // beyond myEnd, and the min clamps it back.
      i = Math.min(i + 1, myEnd);
      myTokenType = ELTokenType.JSP_EL_STRING_LITERAL;
    }
    else {
      // Any character in neither table becomes a one-character BAD_CHARACTER token. Every branch
      // consumes at least one character, so advance always moves forward.
      myTokenType = SYMBOLS.getOrDefault(String.valueOf(c), TokenType.BAD_CHARACTER);
    }
    myTokenEnd = i;
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public IElementType getTokenType() {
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
}
