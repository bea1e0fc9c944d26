// Stand-in for the IDE platform's LexerPosition: only what this project calls.
package com.intellij.lexer;

public interface LexerPosition {
  int getOffset();

  int getState();
}
