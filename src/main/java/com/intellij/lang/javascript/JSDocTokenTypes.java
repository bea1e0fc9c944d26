package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of JSDoc comments, and the types of the nodes the doc-comment parser builds of them.
 */
public interface JSDocTokenTypes {
  /** The name of a tag, with its @: @param. */
  IElementType DOC_TAG_NAME = new IElementType("DOC_TAG_NAME", null);

  /** The opening /** of the comment. */
  IElementType DOC_COMMENT_START = new IElementType("DOC_COMMENT_START", null);

  /** The closing *&#47; of the comment. */
  IElementType DOC_COMMENT_END = new IElementType("DOC_COMMENT_END", null);

  /** The asterisks a line of the comment starts with. */
  IElementType DOC_COMMENT_LEADING_ASTERISK = new IElementType("DOC_COMMENT_LEADING_ASTERISK", null);

  /** A word of text: of the description, or of a tag after its name and type. */
  IElementType DOC_COMMENT_DATA = new IElementType("DOC_COMMENT_DATA", null);

  /** The { that opens the type of a tag: @param {string}. */
  IElementType DOC_TAG_VALUE_LBRACE = new IElementType("DOC_TAG_VALUE_LBRACE", null);

  /** The text of a tag's type, between its braces. */
  IElementType DOC_TAG_TYPE = new IElementType("DOC_TAG_TYPE", null);

  /** The } that closes the type of a tag. */
  IElementType DOC_TAG_VALUE_RBRACE = new IElementType("DOC_TAG_VALUE_RBRACE", null);

  /** A tag: its name, its type and value, and the text up to the next tag. */
  IElementType DOC_TAG = new IElementType("DOC_TAG", null);

  /** The value of a tag that names something: the parameter of @param, the type of @typedef. */
  IElementType DOC_TAG_VALUE = new IElementType("DOC_TAG_VALUE", null);
}
