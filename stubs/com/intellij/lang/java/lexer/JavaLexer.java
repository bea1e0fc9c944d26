// Stand-in for the IDE platform's JavaLexer: only what this project calls. Splits Java code into white space, comments,
// identifiers, keywords, literals and operators (a '>' is always one token; the parser joins none).
package com.intellij.lang.java.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.psi.JavaTokenType;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

import java.util.Set;

public class JavaLexer extends Lexer {
  private static final Set<String> KEYWORDS = Set.of(
    "abstract", "boolean", "break", "byte", "case", "catch", "char", "class", "continue", "default", "do", "double", "else",
    "extends", "final", "finally", "float", "for", "if", "implements", "import", "instanceof", "int", "interface", "long",
    "native", "new", "private", "protected", "public", "return", "short", "static", "super", "switch", "synchronized",
    "this", "throw", "throws", "transient", "try", "void", "volatile", "while", "true", "false", "null");
  private static final String[] OPERATORS = {
    "<<=", "...", "->", "::", "++", "--", "&&", "||", "==", "!=", "<=", ">=", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "<<"};

  private CharSequence myBuffer = "";
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  private IElementType myType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public void advance() {
    myStart = myTokenEnd;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    char c = myBuffer.charAt(myStart);
    String rest = myBuffer.subSequence(myStart, myEnd).toString();
    int end = myStart + 1;
    if (Character.isWhitespace(c)) {
      while (end < myEnd && Character.isWhitespace(myBuffer.charAt(end))) end++;
      myType = TokenType.WHITE_SPACE;
    }
    else if (rest.startsWith("//")) {
      while (end < myEnd && myBuffer.charAt(end) != '\n') end++;
      myType = JavaTokenType.END_OF_LINE_COMMENT;
    }
    else if (rest.startsWith("/*")) {
      int close = rest.indexOf("*/", 2);
      end = close < 0 ? myEnd : myStart + close + 2;
      myType = JavaTokenType.C_STYLE_COMMENT;
    }
    else if (Character.isJavaIdentifierStart(c)) {
      while (end < myEnd && Character.isJavaIdentifierPart(myBuffer.charAt(end))) end++;
      // Each keyword gets the one KEYWORD type, where the platform lexer gives each its own;
      // assert and enum fall to IDENTIFIER here.
      myType = KEYWORDS.contains(myBuffer.subSequence(myStart, end).toString()) ? JavaTokenType.KEYWORD : JavaTokenType.IDENTIFIER;
    }
    else if (Character.isDigit(c) || c == '.' && rest.length() > 1 && Character.isDigit(rest.charAt(1))) {
      while (end < myEnd && (Character.isLetterOrDigit(myBuffer.charAt(end)) || myBuffer.charAt(end) == '.' || myBuffer.charAt(end) == '_')) end++;
      String number = myBuffer.subSequence(myStart, end).toString().toLowerCase();
      boolean hex = number.startsWith("0x");
      // An L or f suffix stays INTEGER_LITERAL or DOUBLE_LITERAL here; the platform lexer has
      // LONG_LITERAL and FLOAT_LITERAL.
      myType = !hex && (number.contains(".") || number.contains("e") || number.endsWith("f") || number.endsWith("d"))
               ? JavaTokenType.DOUBLE_LITERAL : JavaTokenType.INTEGER_LITERAL;
    }
    else if (c == '"' || c == '\'') {
      while (end < myEnd && myBuffer.charAt(end) != c && myBuffer.charAt(end) != '\n') end += myBuffer.charAt(end) == '\\' ? 2 : 1;
      end = Math.min(end + 1, myEnd);
      // A text block is lexed as plain string literals here, not as the platform's single
      // text-block token.
      myType = c == '"' ? JavaTokenType.STRING_LITERAL : JavaTokenType.CHARACTER_LITERAL;
    }
    else {
      for (String operator : OPERATORS) {
        if (rest.startsWith(operator)) {
          end = myStart + operator.length();
          break;
        }
      }
      myType = JavaTokenType.OPERATION;
    }
    myTokenEnd = end;
  }

  @Override public int getState() { return 0; }
  @Override public IElementType getTokenType() { return myType; }
  @Override public int getTokenStart() { return myStart; }
  @Override public int getTokenEnd() { return myTokenEnd; }
  @Override public @NotNull CharSequence getBufferSequence() { return myBuffer; }
  @Override public int getBufferEnd() { return myEnd; }
}
