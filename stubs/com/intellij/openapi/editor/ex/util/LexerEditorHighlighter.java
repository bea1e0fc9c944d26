// Stand-in for the IDE platform's LexerEditorHighlighter: only what this project calls.
package com.intellij.openapi.editor.ex.util;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

/**
 * Only holds the syntax highlighter and the scheme, and tokenizes and colours nothing, unlike the
 * platform's.
 */
public class LexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter myHighlighter;
  private final EditorColorsScheme myScheme;

  public LexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    myHighlighter = highlighter;
    myScheme = scheme;
  }

  public SyntaxHighlighter getSyntaxHighlighter() {
    return myHighlighter;
  }
}
