package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of JSDoc comments.
 */
public interface JSDocTokenTypes {
  /** The name of a tag, with its @: @param. */
  IElementType DOC_TAG_NAME = new IElementType("DOC_TAG_NAME", null);
}
