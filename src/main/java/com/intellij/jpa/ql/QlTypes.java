/*
 * Declares the token types the query lexer and parser share, as constants made once when the
 * interface is first used. Punctuation, operators, identifiers and literals are new types of the
 * JPQL language, each named by its own text or a short word. The function keywords are taken from
 * QlLexer.keyword, so using this interface also loads that lexer class.
 */
package com.intellij.jpa.ql;

import com.intellij.psi.tree.IElementType;

import com.intellij.jpa.ql.parser.QlLexer;

/**
 * Token types of the query languages. Keywords are the lexer's shared keyword types.
 */
public interface QlTypes {
  /**
   * Each constant is a distinct instance, so tokens are told apart by identity and the name serves
   * only for display.
   */
  IElementType QL_LEFT_PAREN = new IElementType("(", JpqlLanguage.JPQL);
  IElementType QL_RIGHT_PAREN = new IElementType(")", JpqlLanguage.JPQL);
  IElementType QL_LEFT_BRACE = new IElementType("{", JpqlLanguage.JPQL);
  IElementType QL_RIGHT_BRACE = new IElementType("}", JpqlLanguage.JPQL);
  IElementType QL_LEFT_BRACKET = new IElementType("[", JpqlLanguage.JPQL);
  IElementType QL_RIGHT_BRACKET = new IElementType("]", JpqlLanguage.JPQL);
  IElementType QL_SEMICOLON = new IElementType(";", JpqlLanguage.JPQL);
  IElementType QL_COMMA = new IElementType(",", JpqlLanguage.JPQL);
  IElementType QL_DOT = new IElementType(".", JpqlLanguage.JPQL);
  IElementType QL_COLON = new IElementType(":", JpqlLanguage.JPQL);
  IElementType QL_QUESTION = new IElementType("?", JpqlLanguage.JPQL);
  IElementType QL_IDENTIFIER = new IElementType("identifier", JpqlLanguage.JPQL);
  IElementType QL_NUMERIC_LITERAL = new IElementType("number", JpqlLanguage.JPQL);
  IElementType QL_STRING_LITERAL = new IElementType("string", JpqlLanguage.JPQL);
  IElementType QL_BAD_CHARACTER = new IElementType("bad character", JpqlLanguage.JPQL);
  IElementType QL_OP_PLUS = new IElementType("+", JpqlLanguage.JPQL);
  IElementType QL_OP_MINUS = new IElementType("-", JpqlLanguage.JPQL);
  IElementType QL_OP_MUL = new IElementType("*", JpqlLanguage.JPQL);
  IElementType QL_OP_DIV = new IElementType("/", JpqlLanguage.JPQL);
  IElementType QL_OP_CONCAT = new IElementType("||", JpqlLanguage.JPQL);
  IElementType QL_OP_EQ = new IElementType("=", JpqlLanguage.JPQL);
  /**
   * Not-equal is written <> here; no != type is declared.
   */
  IElementType QL_OP_NE = new IElementType("<>", JpqlLanguage.JPQL);
  IElementType QL_OP_LT = new IElementType("<", JpqlLanguage.JPQL);
  IElementType QL_OP_LE = new IElementType("<=", JpqlLanguage.JPQL);
  IElementType QL_OP_GT = new IElementType(">", JpqlLanguage.JPQL);
  IElementType QL_OP_GE = new IElementType(">=", JpqlLanguage.JPQL);

  /**
   * Keyword names are passed in upper case.
   */
  IElementType QL_ABS = QlLexer.keyword("ABS");
  IElementType QL_ENTRY = QlLexer.keyword("ENTRY");
  IElementType QL_LENGTH = QlLexer.keyword("LENGTH");
  IElementType QL_LOCATE = QlLexer.keyword("LOCATE");
  IElementType QL_MOD = QlLexer.keyword("MOD");
  IElementType QL_SQRT = QlLexer.keyword("SQRT");
  IElementType QL_SUM = QlLexer.keyword("SUM");
}
