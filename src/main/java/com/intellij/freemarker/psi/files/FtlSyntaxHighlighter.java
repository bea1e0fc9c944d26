package com.intellij.freemarker.psi.files;

import com.intellij.freemarker.lexer.FtlLexer;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import org.jetbrains.annotations.NotNull;

/**
 * Highlights templates with the FreeMarker lexer; the base layer of {@link FtlEditorHighlighter}.
 */
public class FtlSyntaxHighlighter extends SyntaxHighlighterBase {
  @Override
  public @NotNull Lexer getHighlightingLexer() {
    // Each call makes a new lexer, because a lexer holds the state of the text it scans.
    return new FtlLexer();
  }
}
