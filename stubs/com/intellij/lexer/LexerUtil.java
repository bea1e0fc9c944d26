// Stand-in for the IDE platform's LexerUtil: only what this project calls.
package com.intellij.lexer;

public final class LexerUtil {
  private LexerUtil() {
  }

  public static String getTokenText(Lexer lexer) {
    return lexer.getBufferSequence().subSequence(lexer.getTokenStart(), lexer.getTokenEnd()).toString();
  }
}
