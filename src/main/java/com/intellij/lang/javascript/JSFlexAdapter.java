package com.intellij.lang.javascript;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The JavaScript lexer, as far as the project reads it: numeric literals (decimal, hex, octal and binary, with
 * separators and the bigint suffix), the minus sign, names and white space; any other character is a bad character.
 * The token type is null past the end.
 */
public class JSFlexAdapter {
  private CharSequence myBuffer = "";
  private int myStart;
  private int myEnd;
  @Nullable private IElementType myTokenType;

  public JSFlexAdapter(@NotNull DialectOptionHolder dialect) {
  }

  public void start(@NotNull CharSequence buffer) {
    myBuffer = buffer;
    myEnd = 0;
    advance();
  }

  @Nullable
  public IElementType getTokenType() {
    return myTokenType;
  }

  public int getTokenStart() {
    return myStart;
  }

  public int getTokenEnd() {
    return myEnd;
  }

  public void advance() {
    myStart = myEnd;
    if (myStart >= myBuffer.length()) {
      myTokenType = null;
      return;
    }
    char c = myBuffer.charAt(myStart);
    int i = myStart + 1;
    if (c == '-') {
      myTokenType = JSTokenTypes.MINUS;
    }
    else if (isDigit(c) || c == '.' && isDigit(charAt(i))) {
      i = scanNumber(myStart);
      myTokenType = JSTokenTypes.NUMERIC_LITERAL;
    }
    else if (Character.isJavaIdentifierStart(c)) {
      while (Character.isJavaIdentifierPart(charAt(i)) && i < myBuffer.length()) i++;
      myTokenType = JSTokenTypes.IDENTIFIER;
    }
    else if (Character.isWhitespace(c)) {
      while (Character.isWhitespace(charAt(i))) i++;
      myTokenType = TokenType.WHITE_SPACE;
    }
    else {
      myTokenType = TokenType.BAD_CHARACTER;
    }
    myEnd = i;
  }

  private int scanNumber(int start) {
    int i = start;
    char second = Character.toLowerCase(charAt(i + 1));
    if (charAt(i) == '0' && (second == 'x' || second == 'o' || second == 'b')) {
      int radix = second == 'x' ? 16 : second == 'o' ? 8 : 2;
      i = scanDigits(i + 2, radix);
      return charAt(i) == 'n' ? i + 1 : i;
    }
    i = scanDigits(i, 10);
    boolean integer = true;
    if (charAt(i) == '.') {
      integer = false;
      i = scanDigits(i + 1, 10);
    }
    char e = charAt(i);
    if (e == 'e' || e == 'E') {
      int j = i + 1;
      if (charAt(j) == '+' || charAt(j) == '-') j++;
      if (isDigit(charAt(j))) {
        integer = false;
        i = scanDigits(j, 10);
      }
    }
    return integer && charAt(i) == 'n' ? i + 1 : i;
  }

  /**
   * Digits of the radix, with single separators _ between them.
   */
  private int scanDigits(int i, int radix) {
    while (Character.digit(charAt(i), radix) >= 0 ||
           charAt(i) == '_' && i > 0 && Character.digit(charAt(i - 1), radix) >= 0 && Character.digit(charAt(i + 1), radix) >= 0) {
      i++;
    }
    return i;
  }

  private char charAt(int i) {
    return i < myBuffer.length() ? myBuffer.charAt(i) : '\0';
  }

  private static boolean isDigit(char c) {
    return c >= '0' && c <= '9';
  }
}
