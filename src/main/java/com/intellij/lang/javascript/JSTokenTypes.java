package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of the JavaScript lexer.
 */
public interface JSTokenTypes {
  IElementType SHARP = new IElementType("SHARP", null);
}
