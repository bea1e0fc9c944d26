/*
 * Declares the token types that the JavaScript lexer yields and that parser and PSI code match on,
 * each a single IElementType tied to the base JavaScript language, plus TokenSet groups of related
 * operators. Interface fields initialize in textual order, so every TokenSet must come after the
 * tokens it names; a set written above one of its members would be rejected by the compiler as an
 * illegal forward reference. DOC_COMMENT is the one token not created here: it is the stub element
 * type from JSStubElementTypes, and reading it initializes that interface.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/**
 * Token types of the JavaScript lexer.
 */
public interface JSTokenTypes {
  /**
   * Each new IElementType is registered with the platform when it is constructed, so tokens are
   * made once here and reused, never created per use.
   */
  IElementType SHARP = new IElementType("SHARP", JavascriptLanguage.INSTANCE);
  /**
   * The four access keywords, together with IDENTIFIER, CONST_KEYWORD, TYPEOF_KEYWORD,
   * THIS_KEYWORD and NEW_KEYWORD, make up JSKeywordSets.IDENTIFIER_NAMES, so they are accepted
   * where a name is expected.
   */
  IElementType PUBLIC_KEYWORD = new IElementType("PUBLIC_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PRIVATE_KEYWORD = new IElementType("PRIVATE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType PROTECTED_KEYWORD = new IElementType("PROTECTED_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType INTERNAL_KEYWORD = new IElementType("INTERNAL_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType LBRACKET = new IElementType("LBRACKET", JavascriptLanguage.INSTANCE);
  IElementType COLON = new IElementType("COLON", JavascriptLanguage.INSTANCE);
  IElementType COMMA = new IElementType("COMMA", JavascriptLanguage.INSTANCE);
  IElementType QUEST = new IElementType("QUEST", JavascriptLanguage.INSTANCE);
  IElementType EXCL = new IElementType("EXCL", JavascriptLanguage.INSTANCE);
  /**
   * Code that accepts any name should test JSKeywordSets.IDENTIFIER_NAMES, not this token alone;
   * otherwise member names spelled as keywords, such as this or new, are missed.
   */
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", JavascriptLanguage.INSTANCE);
  IElementType CONST_KEYWORD = new IElementType("CONST_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType TYPEOF_KEYWORD = new IElementType("TYPEOF_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DOT = new IElementType("DOT", JavascriptLanguage.INSTANCE);
  IElementType TILDE = new IElementType("TILDE", JavascriptLanguage.INSTANCE);
  IElementType EQ = new IElementType("EQ", JavascriptLanguage.INSTANCE);
  IElementType THIS_KEYWORD = new IElementType("THIS_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType NEW_KEYWORD = new IElementType("NEW_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DOT_DOT_DOT = new IElementType("DOT_DOT_DOT", JavascriptLanguage.INSTANCE);
  IElementType DOT_DOT = new IElementType("DOT_DOT", JavascriptLanguage.INSTANCE);
  IElementType PLUS = new IElementType("PLUS", JavascriptLanguage.INSTANCE);
  IElementType IMPORT_KEYWORD = new IElementType("IMPORT_KEYWORD", JavascriptLanguage.INSTANCE);
  /**
   * TYPE_KEYWORD through SET_KEYWORD are not in JSKeywordSets.IDENTIFIER_NAMES, so a check against
   * that set does not treat them as names.
   */
  IElementType TYPE_KEYWORD = new IElementType("TYPE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType CLASS_KEYWORD = new IElementType("CLASS_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType INTERFACE_KEYWORD = new IElementType("INTERFACE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType ENUM_KEYWORD = new IElementType("ENUM_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType GET_KEYWORD = new IElementType("GET_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType SET_KEYWORD = new IElementType("SET_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DECORATOR_KEYWORD = new IElementType("DECORATOR_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType SEMICOLON = new IElementType("SEMICOLON", JavascriptLanguage.INSTANCE);

  /**
   * Line and block comments are tokens separate from DOC_COMMENT below; the set that
   * JavascriptParserDefinition reports as comment tokens is JSElementTypes.COMMENTS, not anything
   * declared here.
   */
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT", JavascriptLanguage.INSTANCE);

  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT", JavascriptLanguage.INSTANCE);

  /** A doc comment, /** ... *&#47;: its type parses its text into the tags. */
  IElementType DOC_COMMENT = JSStubElementTypes.DOC_COMMENT;

  /**
   * MINUS and PLUS form ADDITIVE_OPERATIONS, and both are declared above that set, as the
   * initialization order requires.
   */
  IElementType MINUS = new IElementType("MINUS", JavascriptLanguage.INSTANCE);

  IElementType NUMERIC_LITERAL = new IElementType("NUMERIC_LITERAL", JavascriptLanguage.INSTANCE);

  IElementType LPAR = new IElementType("LPAR", JavascriptLanguage.INSTANCE);
  IElementType RPAR = new IElementType("RPAR", JavascriptLanguage.INSTANCE);
  IElementType LBRACE = new IElementType("LBRACE", JavascriptLanguage.INSTANCE);
  IElementType RBRACE = new IElementType("RBRACE", JavascriptLanguage.INSTANCE);
  IElementType RBRACKET = new IElementType("RBRACKET", JavascriptLanguage.INSTANCE);
  /** {| and |}, the braces of a Flow exact object type. */
  IElementType LBRACE_OR = new IElementType("LBRACE_OR", JavascriptLanguage.INSTANCE);
  IElementType OR_RBRACE = new IElementType("OR_RBRACE", JavascriptLanguage.INSTANCE);
  IElementType LT = new IElementType("LT", JavascriptLanguage.INSTANCE);
  IElementType GT = new IElementType("GT", JavascriptLanguage.INSTANCE);
  IElementType AT = new IElementType("AT", JavascriptLanguage.INSTANCE);
  IElementType OR = new IElementType("OR", JavascriptLanguage.INSTANCE);
  IElementType AND = new IElementType("AND", JavascriptLanguage.INSTANCE);
  /**
   * EQGT is the only member of ARROWS; adding another token to that set widens every check made
   * through it.
   */
  IElementType EQGT = new IElementType("EQGT", JavascriptLanguage.INSTANCE);
  IElementType XOR = new IElementType("XOR", JavascriptLanguage.INSTANCE);
  /**
   * ANDAND, OROR and QUEST_QUEST are kept out of BOOLEAN_RESULT_OPERATIONS: in JavaScript these
   * operators yield one of their operands, so their result is not always a boolean.
   */
  IElementType ANDAND = new IElementType("ANDAND", JavascriptLanguage.INSTANCE);
  IElementType OROR = new IElementType("OROR", JavascriptLanguage.INSTANCE);
  IElementType QUEST_QUEST = new IElementType("QUEST_QUEST", JavascriptLanguage.INSTANCE);
  /** ?. of optional chaining. */
  IElementType QUEST_DOT = new IElementType("QUEST_DOT", JavascriptLanguage.INSTANCE);
  IElementType PLUSPLUS = new IElementType("PLUSPLUS", JavascriptLanguage.INSTANCE);
  IElementType MINUSMINUS = new IElementType("MINUSMINUS", JavascriptLanguage.INSTANCE);
  IElementType MULT = new IElementType("MULT", JavascriptLanguage.INSTANCE);
  /**
   * MULTMULT is a token separate from MULT and is not a member of MULTIPLICATIVE_OPERATIONS, so
   * checks made through that set do not match it.
   */
  IElementType MULTMULT = new IElementType("MULTMULT", JavascriptLanguage.INSTANCE);
  IElementType DIV = new IElementType("DIV", JavascriptLanguage.INSTANCE);
  IElementType PERC = new IElementType("PERC", JavascriptLanguage.INSTANCE);
  IElementType LTLT = new IElementType("LTLT", JavascriptLanguage.INSTANCE);
  IElementType GTGT = new IElementType("GTGT", JavascriptLanguage.INSTANCE);
  IElementType GTGTGT = new IElementType("GTGTGT", JavascriptLanguage.INSTANCE);
  IElementType EQEQ = new IElementType("EQEQ", JavascriptLanguage.INSTANCE);
  IElementType NE = new IElementType("NE", JavascriptLanguage.INSTANCE);
  IElementType EQEQEQ = new IElementType("EQEQEQ", JavascriptLanguage.INSTANCE);
  IElementType NEQEQ = new IElementType("NEQEQ", JavascriptLanguage.INSTANCE);
  IElementType LE = new IElementType("LE", JavascriptLanguage.INSTANCE);
  IElementType GE = new IElementType("GE", JavascriptLanguage.INSTANCE);
  IElementType PLUSEQ = new IElementType("PLUSEQ", JavascriptLanguage.INSTANCE);
  IElementType MINUSEQ = new IElementType("MINUSEQ", JavascriptLanguage.INSTANCE);
  /**
   * INSTANCEOF_KEYWORD and IN_KEYWORD are keyword tokens, yet they sit in
   * BOOLEAN_RESULT_OPERATIONS next to the comparison operators, because both yield true or false.
   */
  IElementType INSTANCEOF_KEYWORD = new IElementType("INSTANCEOF_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType IN_KEYWORD = new IElementType("IN_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType AS_KEYWORD = new IElementType("AS_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DELETE_KEYWORD = new IElementType("DELETE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType AWAIT_KEYWORD = new IElementType("AWAIT_KEYWORD", JavascriptLanguage.INSTANCE);
  /**
   * UNDEFINED_KEYWORD through FALSE_KEYWORD are token types of their own, not IDENTIFIER, and none
   * of them is in JSKeywordSets.IDENTIFIER_NAMES.
   */
  IElementType UNDEFINED_KEYWORD = new IElementType("UNDEFINED_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType NULL_KEYWORD = new IElementType("NULL_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType TRUE_KEYWORD = new IElementType("TRUE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType FALSE_KEYWORD = new IElementType("FALSE_KEYWORD", JavascriptLanguage.INSTANCE);
  /**
   * JavascriptParserDefinition reports a set holding only STRING_LITERAL as the string literal
   * elements; BACKQUOTE and REGEXP_LITERAL are not in it.
   */
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType REGEXP_LITERAL = new IElementType("REGEXP_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType BACKQUOTE = new IElementType("BACKQUOTE", JavascriptLanguage.INSTANCE);
  IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START", JavascriptLanguage.INSTANCE);
  IElementType XML_TAG_NAME = new IElementType("XML_TAG_NAME", JavascriptLanguage.INSTANCE);
  IElementType XML_START_TAG_LIST = new IElementType("XML_START_TAG_LIST", JavascriptLanguage.INSTANCE);

  /** Operators whose result is a boolean: comparisons, equality, instanceof and in. */
  com.intellij.psi.tree.TokenSet BOOLEAN_RESULT_OPERATIONS =
    com.intellij.psi.tree.TokenSet.create(EQEQ, NE, EQEQEQ, NEQEQ, LT, GT, LE, GE, INSTANCEOF_KEYWORD, IN_KEYWORD);
  /**
   * The additive, multiplicative and shift groups hold only the plain binary operators; compound
   * forms such as PLUSEQ and MULTEQ are grouped in ASSIGNMENT_OPERATIONS instead.
   */
  com.intellij.psi.tree.TokenSet ADDITIVE_OPERATIONS = com.intellij.psi.tree.TokenSet.create(PLUS, MINUS);
  com.intellij.psi.tree.TokenSet MULTIPLICATIVE_OPERATIONS = com.intellij.psi.tree.TokenSet.create(MULT, DIV, PERC);
  com.intellij.psi.tree.TokenSet SHIFT_OPERATIONS = com.intellij.psi.tree.TokenSet.create(LTLT, GTGT, GTGTGT);

  /** The arrow of an arrow function: =>. */
  com.intellij.psi.tree.TokenSet ARROWS = com.intellij.psi.tree.TokenSet.create(EQGT);

  /**
   * The statement and declaration keywords from IF_KEYWORD to VOID_KEYWORD belong to none of the
   * sets in this interface.
   */
  IElementType IF_KEYWORD = new IElementType("IF_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType ELSE_KEYWORD = new IElementType("ELSE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType FOR_KEYWORD = new IElementType("FOR_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType WHILE_KEYWORD = new IElementType("WHILE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DO_KEYWORD = new IElementType("DO_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType SWITCH_KEYWORD = new IElementType("SWITCH_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType CASE_KEYWORD = new IElementType("CASE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType DEFAULT_KEYWORD = new IElementType("DEFAULT_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType BREAK_KEYWORD = new IElementType("BREAK_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType CONTINUE_KEYWORD = new IElementType("CONTINUE_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType RETURN_KEYWORD = new IElementType("RETURN_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType FUNCTION_KEYWORD = new IElementType("FUNCTION_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType VAR_KEYWORD = new IElementType("VAR_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType LET_KEYWORD = new IElementType("LET_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType TRY_KEYWORD = new IElementType("TRY_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType CATCH_KEYWORD = new IElementType("CATCH_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType FINALLY_KEYWORD = new IElementType("FINALLY_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType THROW_KEYWORD = new IElementType("THROW_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType VOID_KEYWORD = new IElementType("VOID_KEYWORD", JavascriptLanguage.INSTANCE);
  /**
   * MULTEQ, DIVEQ and PERCEQ are declared here, after the statement keywords, and
   * ASSIGNMENT_OPERATIONS follows them because it needs all six assignment tokens already
   * initialized.
   */
  IElementType MULTEQ = new IElementType("MULTEQ", JavascriptLanguage.INSTANCE);
  IElementType DIVEQ = new IElementType("DIVEQ", JavascriptLanguage.INSTANCE);
  IElementType PERCEQ = new IElementType("PERCEQ", JavascriptLanguage.INSTANCE);

  /** The assignment operators. */
  com.intellij.psi.tree.TokenSet ASSIGNMENT_OPERATIONS = com.intellij.psi.tree.TokenSet.create(EQ, PLUSEQ, MINUSEQ, MULTEQ, DIVEQ, PERCEQ);
}
