/*
 * Node types of the JavaScript tree, each created once as an interface constant. Parser and PSI
 * code compare them by identity, so two types with the same debug name would still differ. The
 * file root type is separate from the plain JSElementType nodes below. A token set groups the
 * comment token types.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * The node types the JavaScript parser builds.
 */
public interface JSElementTypes {
  /**
   * Root type of a parsed JavaScript file, an IFileElementType rather than a JSElementType.
   */
  IFileElementType FILE = new IFileElementType("JS_FILE", JavascriptLanguage.INSTANCE);

  /**
   * Statement node types. VAR_STATEMENT holds whole declarations, and VARIABLE holds each declared
   * name in them.
   */
  IElementType EXPRESSION_STATEMENT = new JSElementType("EXPRESSION_STATEMENT");
  IElementType BLOCK_STATEMENT = new JSElementType("BLOCK_STATEMENT");
  IElementType IF_STATEMENT = new JSElementType("IF_STATEMENT");
  IElementType FOR_STATEMENT = new JSElementType("FOR_STATEMENT");
  IElementType WHILE_STATEMENT = new JSElementType("WHILE_STATEMENT");
  IElementType DOWHILE_STATEMENT = new JSElementType("DOWHILE_STATEMENT");
  IElementType SWITCH_STATEMENT = new JSElementType("SWITCH_STATEMENT");
  IElementType CASE_CLAUSE = new JSElementType("CASE_CLAUSE");
  IElementType TRY_STATEMENT = new JSElementType("TRY_STATEMENT");
  IElementType CATCH_BLOCK = new JSElementType("CATCH_BLOCK");
  IElementType RETURN_STATEMENT = new JSElementType("RETURN_STATEMENT");
  IElementType THROW_STATEMENT = new JSElementType("THROW_STATEMENT");
  IElementType BREAK_STATEMENT = new JSElementType("BREAK_STATEMENT");
  IElementType CONTINUE_STATEMENT = new JSElementType("CONTINUE_STATEMENT");
  IElementType LABELED_STATEMENT = new JSElementType("LABELED_STATEMENT");
  IElementType EMPTY_STATEMENT = new JSElementType("EMPTY_STATEMENT");
  IElementType VAR_STATEMENT = new JSElementType("VAR_STATEMENT");
  IElementType VARIABLE = new JSElementType("VARIABLE");
  /**
   * A function written as a statement, kept separate from the FUNCTION_EXPRESSION value form that
   * follows.
   */
  IElementType FUNCTION_DECLARATION = new JSElementType("FUNCTION_DECLARATION");

  IElementType FUNCTION_EXPRESSION = new JSElementType("FUNCTION_EXPRESSION");
  /**
   * PARAMETER_LIST surrounds the FORMAL_PARAMETER nodes of a declaration. ARGUMENT_LIST surrounds
   * the arguments of a call or new.
   */
  IElementType PARAMETER_LIST = new JSElementType("PARAMETER_LIST");
  IElementType FORMAL_PARAMETER = new JSElementType("FORMAL_PARAMETER");
  IElementType ARGUMENT_LIST = new JSElementType("ARGUMENT_LIST");
  /**
   * Expression node types. ASSIGNMENT_EXPRESSION is distinct from BINARY_EXPRESSION, even though
   * both have two operands around an operator.
   */
  IElementType BINARY_EXPRESSION = new JSElementType("BINARY_EXPRESSION");
  IElementType ASSIGNMENT_EXPRESSION = new JSElementType("ASSIGNMENT_EXPRESSION");
  IElementType CONDITIONAL_EXPRESSION = new JSElementType("CONDITIONAL_EXPRESSION");
  IElementType PREFIX_EXPRESSION = new JSElementType("PREFIX_EXPRESSION");
  IElementType POSTFIX_EXPRESSION = new JSElementType("POSTFIX_EXPRESSION");
  IElementType CALL_EXPRESSION = new JSElementType("CALL_EXPRESSION");
  IElementType NEW_EXPRESSION = new JSElementType("NEW_EXPRESSION");
  IElementType REFERENCE_EXPRESSION = new JSElementType("REFERENCE_EXPRESSION");
  IElementType INDEXED_PROPERTY_ACCESS_EXPRESSION = new JSElementType("INDEXED_PROPERTY_ACCESS_EXPRESSION");
  IElementType LITERAL_EXPRESSION = new JSElementType("LITERAL_EXPRESSION");
  IElementType THIS_EXPRESSION = new JSElementType("THIS_EXPRESSION");
  IElementType PARENTHESIZED_EXPRESSION = new JSElementType("PARENTHESIZED_EXPRESSION");
  IElementType ARRAY_LITERAL_EXPRESSION = new JSElementType("ARRAY_LITERAL_EXPRESSION");
  IElementType OBJECT_LITERAL_EXPRESSION = new JSElementType("OBJECT_LITERAL_EXPRESSION");
  /**
   * PROPERTY is a plain key and value entry of an object literal, while methods get
   * FUNCTION_PROPERTY.
   */
  IElementType PROPERTY = new JSElementType("PROPERTY");
  /** A method of an object literal: m() {}, get g() {}. */
  IElementType FUNCTION_PROPERTY = new JSElementType("FUNCTION_PROPERTY");
  /**
   * Spread element, as in f(...args) or [...a].
   */
  IElementType SPREAD_EXPRESSION = new JSElementType("SPREAD_EXPRESSION");
  /** The modifiers before a class member: static, public, readonly, ... */
  IElementType ATTRIBUTE_LIST = new JSElementType("ATTRIBUTE_LIST");

  /** White space and comments, which the parser skips. */
  TokenSet COMMENTS = TokenSet.create(JSTokenTypes.END_OF_LINE_COMMENT, JSTokenTypes.C_STYLE_COMMENT, JSTokenTypes.DOC_COMMENT);
}
