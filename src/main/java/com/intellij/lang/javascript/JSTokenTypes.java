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

  /** A doc comment, /** ... *&#47;: its type parses its text into the tags. */
  IElementType DOC_COMMENT = JSStubElementTypes.DOC_COMMENT;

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
  IElementType XOR = new IElementType("XOR", null);
  IElementType ANDAND = new IElementType("ANDAND", null);
  IElementType OROR = new IElementType("OROR", null);
  IElementType QUEST_QUEST = new IElementType("QUEST_QUEST", null);
  /** ?. of optional chaining. */
  IElementType QUEST_DOT = new IElementType("QUEST_DOT", null);
  IElementType PLUSPLUS = new IElementType("PLUSPLUS", null);
  IElementType MINUSMINUS = new IElementType("MINUSMINUS", null);
  IElementType MULT = new IElementType("MULT", null);
  IElementType MULTMULT = new IElementType("MULTMULT", null);
  IElementType DIV = new IElementType("DIV", null);
  IElementType PERC = new IElementType("PERC", null);
  IElementType LTLT = new IElementType("LTLT", null);
  IElementType GTGT = new IElementType("GTGT", null);
  IElementType GTGTGT = new IElementType("GTGTGT", null);
  IElementType EQEQ = new IElementType("EQEQ", null);
  IElementType NE = new IElementType("NE", null);
  IElementType EQEQEQ = new IElementType("EQEQEQ", null);
  IElementType NEQEQ = new IElementType("NEQEQ", null);
  IElementType LE = new IElementType("LE", null);
  IElementType GE = new IElementType("GE", null);
  IElementType PLUSEQ = new IElementType("PLUSEQ", null);
  IElementType MINUSEQ = new IElementType("MINUSEQ", null);
  IElementType INSTANCEOF_KEYWORD = new IElementType("INSTANCEOF_KEYWORD", null);
  IElementType IN_KEYWORD = new IElementType("IN_KEYWORD", null);
  IElementType AS_KEYWORD = new IElementType("AS_KEYWORD", null);
  IElementType DELETE_KEYWORD = new IElementType("DELETE_KEYWORD", null);
  IElementType AWAIT_KEYWORD = new IElementType("AWAIT_KEYWORD", null);
  IElementType UNDEFINED_KEYWORD = new IElementType("UNDEFINED_KEYWORD", null);
  IElementType NULL_KEYWORD = new IElementType("NULL_KEYWORD", null);
  IElementType TRUE_KEYWORD = new IElementType("TRUE_KEYWORD", null);
  IElementType FALSE_KEYWORD = new IElementType("FALSE_KEYWORD", null);
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL", null);
  IElementType REGEXP_LITERAL = new IElementType("REGEXP_LITERAL", null);
  IElementType BACKQUOTE = new IElementType("BACKQUOTE", null);
  IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START", null);
  IElementType XML_TAG_NAME = new IElementType("XML_TAG_NAME", null);
  IElementType XML_START_TAG_LIST = new IElementType("XML_START_TAG_LIST", null);

  /** Operators whose result is a boolean: comparisons, equality, instanceof and in. */
  com.intellij.psi.tree.TokenSet BOOLEAN_RESULT_OPERATIONS =
    com.intellij.psi.tree.TokenSet.create(EQEQ, NE, EQEQEQ, NEQEQ, LT, GT, LE, GE, INSTANCEOF_KEYWORD, IN_KEYWORD);
  com.intellij.psi.tree.TokenSet ADDITIVE_OPERATIONS = com.intellij.psi.tree.TokenSet.create(PLUS, MINUS);
  com.intellij.psi.tree.TokenSet MULTIPLICATIVE_OPERATIONS = com.intellij.psi.tree.TokenSet.create(MULT, DIV, PERC);
  com.intellij.psi.tree.TokenSet SHIFT_OPERATIONS = com.intellij.psi.tree.TokenSet.create(LTLT, GTGT, GTGTGT);

  /** The arrow of an arrow function: =>. */
  com.intellij.psi.tree.TokenSet ARROWS = com.intellij.psi.tree.TokenSet.create(EQGT);

  IElementType IF_KEYWORD = new IElementType("IF_KEYWORD", null);
  IElementType ELSE_KEYWORD = new IElementType("ELSE_KEYWORD", null);
  IElementType FOR_KEYWORD = new IElementType("FOR_KEYWORD", null);
  IElementType WHILE_KEYWORD = new IElementType("WHILE_KEYWORD", null);
  IElementType DO_KEYWORD = new IElementType("DO_KEYWORD", null);
  IElementType SWITCH_KEYWORD = new IElementType("SWITCH_KEYWORD", null);
  IElementType CASE_KEYWORD = new IElementType("CASE_KEYWORD", null);
  IElementType DEFAULT_KEYWORD = new IElementType("DEFAULT_KEYWORD", null);
  IElementType BREAK_KEYWORD = new IElementType("BREAK_KEYWORD", null);
  IElementType CONTINUE_KEYWORD = new IElementType("CONTINUE_KEYWORD", null);
  IElementType RETURN_KEYWORD = new IElementType("RETURN_KEYWORD", null);
  IElementType FUNCTION_KEYWORD = new IElementType("FUNCTION_KEYWORD", null);
  IElementType VAR_KEYWORD = new IElementType("VAR_KEYWORD", null);
  IElementType LET_KEYWORD = new IElementType("LET_KEYWORD", null);
  IElementType TRY_KEYWORD = new IElementType("TRY_KEYWORD", null);
  IElementType CATCH_KEYWORD = new IElementType("CATCH_KEYWORD", null);
  IElementType FINALLY_KEYWORD = new IElementType("FINALLY_KEYWORD", null);
  IElementType THROW_KEYWORD = new IElementType("THROW_KEYWORD", null);
  IElementType VOID_KEYWORD = new IElementType("VOID_KEYWORD", null);
  IElementType MULTEQ = new IElementType("MULTEQ", null);
  IElementType DIVEQ = new IElementType("DIVEQ", null);
  IElementType PERCEQ = new IElementType("PERCEQ", null);

  /** The assignment operators. */
  com.intellij.psi.tree.TokenSet ASSIGNMENT_OPERATIONS = com.intellij.psi.tree.TokenSet.create(EQ, PLUSEQ, MINUSEQ, MULTEQ, DIVEQ, PERCEQ);
}
