// Stand-in for the IDE platform's SyntaxHighlighter: only what this project calls.
package com.intellij.openapi.fileTypes;

import com.intellij.lexer.Lexer;
import org.jetbrains.annotations.NotNull;

public interface SyntaxHighlighter {
  @NotNull Lexer getHighlightingLexer();

  /** The keys of the colors of the token type; later keys are laid over earlier ones. */
  default com.intellij.openapi.editor.colors.TextAttributesKey @NotNull [] getTokenHighlights(com.intellij.psi.tree.IElementType tokenType) {
    // Abstract in the platform; here it gives no keys.
    return new com.intellij.openapi.editor.colors.TextAttributesKey[0];
  }
}
