// Stand-in for the IDE platform's TemplateDataHighlighterWrapper: only what this project calls.
package com.intellij.psi.templateLanguages;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import org.jetbrains.annotations.NotNull;

public class TemplateDataHighlighterWrapper implements SyntaxHighlighter {
  private final SyntaxHighlighter myHighlighter;

  public TemplateDataHighlighterWrapper(SyntaxHighlighter highlighter) {
    myHighlighter = highlighter;
  }

  @Override
  public @NotNull Lexer getHighlightingLexer() {
    return myHighlighter.getHighlightingLexer();
  }
}
