package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of the JavaScript lexer.
 */
public interface JSTokenTypes {
  IElementType SHARP = new IElementType("SHARP", null);
  IElementType PUBLIC_KEYWORD = new IElementType("PUBLIC_KEYWORD", null);
  IElementType PRIVATE_KEYWORD = new IElementType("PRIVATE_KEYWORD", null);
  IElementType PROTECTED_KEYWORD = new IElementType("PROTECTED_KEYWORD", null);
  IElementType INTERNAL_KEYWORD = new IElementType("INTERNAL_KEYWORD", null);
  IElementType LBRACKET = new IElementType("LBRACKET", null);
  IElementType COLON = new IElementType("COLON", null);
  IElementType COMMA = new IElementType("COMMA", null);
  IElementType QUEST = new IElementType("QUEST", null);
  IElementType EXCL = new IElementType("EXCL", null);
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", null);
  IElementType CONST_KEYWORD = new IElementType("CONST_KEYWORD", null);
  IElementType TYPEOF_KEYWORD = new IElementType("TYPEOF_KEYWORD", null);
  IElementType DOT = new IElementType("DOT", null);
  IElementType TILDE = new IElementType("TILDE", null);
  IElementType EQ = new IElementType("EQ", null);
  IElementType THIS_KEYWORD = new IElementType("THIS_KEYWORD", null);
  IElementType NEW_KEYWORD = new IElementType("NEW_KEYWORD", null);
  IElementType DOT_DOT_DOT = new IElementType("DOT_DOT_DOT", null);
  IElementType DOT_DOT = new IElementType("DOT_DOT", null);
  IElementType PLUS = new IElementType("PLUS", null);
  IElementType IMPORT_KEYWORD = new IElementType("IMPORT_KEYWORD", null);
  IElementType TYPE_KEYWORD = new IElementType("TYPE_KEYWORD", null);
  IElementType SEMICOLON = new IElementType("SEMICOLON", null);

  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", null);

  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", null);

  IElementType DOC_COMMENT = new IElementType("DOC_COMMENT", null);

  IElementType MINUS = new IElementType("MINUS", null);

  IElementType NUMERIC_LITERAL = new IElementType("NUMERIC_LITERAL", null);

  IElementType LPAR = new IElementType("LPAR", null);
  IElementType RPAR = new IElementType("RPAR", null);
  IElementType LBRACE = new IElementType("LBRACE", null);
  IElementType RBRACE = new IElementType("RBRACE", null);
  IElementType RBRACKET = new IElementType("RBRACKET", null);
  /** {| and |}, the braces of a Flow exact object type. */
  IElementType LBRACE_OR = new IElementType("LBRACE_OR", null);
  IElementType OR_RBRACE = new IElementType("OR_RBRACE", null);
  IElementType LT = new IElementType("LT", null);
  IElementType GT = new IElementType("GT", null);
  IElementType AT = new IElementType("AT", null);
  IElementType OR = new IElementType("OR", null);
  IElementType AND = new IElementType("AND", null);
  IElementType EQGT = new IElementType("EQGT", null);

  /** The arrow of an arrow function: =>. */
  com.intellij.psi.tree.TokenSet ARROWS = com.intellij.psi.tree.TokenSet.create(EQGT);
}
