// Stand-in for the IDE platform's EmbedmentLexer: only what this project calls.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

public interface EmbedmentLexer {
  int getEmbeddedInitialState(IElementType tokenType);
}
