package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of JSDoc comments.
 */
public interface JSDocTokenTypes {
  /** The name of a tag, with its @: @param. */
  IElementType DOC_TAG_NAME = new IElementType("DOC_TAG_NAME", null);
  /** The opening of a doc comment. */
  IElementType DOC_COMMENT_START = new IElementType("DOC_COMMENT_START", null);
  /** The closing of a doc comment. */
  IElementType DOC_COMMENT_END = new IElementType("DOC_COMMENT_END", null);
  /** The asterisks that start a line of a doc comment. */
  IElementType DOC_COMMENT_LEADING_ASTERISK = new IElementType("DOC_COMMENT_LEADING_ASTERISK", null);
  /** The text of a line of a doc comment, or a tag's value, up to the end of the line. */
  IElementType DOC_COMMENT_DATA = new IElementType("DOC_COMMENT_DATA", null);
}
