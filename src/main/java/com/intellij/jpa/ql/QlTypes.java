package com.intellij.jpa.ql;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of the query languages.
 */
public interface QlTypes {
  IElementType QL_LEFT_PAREN = new IElementType("(", JpqlLanguage.JPQL);
  IElementType QL_RIGHT_PAREN = new IElementType(")", JpqlLanguage.JPQL);
  IElementType QL_LEFT_BRACE = new IElementType("{", JpqlLanguage.JPQL);
  IElementType QL_RIGHT_BRACE = new IElementType("}", JpqlLanguage.JPQL);
  IElementType QL_LEFT_BRACKET = new IElementType("[", JpqlLanguage.JPQL);
  IElementType QL_RIGHT_BRACKET = new IElementType("]", JpqlLanguage.JPQL);
  IElementType QL_SEMICOLON = new IElementType(";", JpqlLanguage.JPQL);
  IElementType QL_COMMA = new IElementType(",", JpqlLanguage.JPQL);
}
