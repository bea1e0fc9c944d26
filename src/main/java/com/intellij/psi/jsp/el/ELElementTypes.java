/*
 * Declares the composite node types that the EL parser closes its markers with, and maps each one
 * back to its PSI class. Factory.createElement compares a finished node's type against each
 * constant by identity and returns the matching implementation. Each constant is a single shared
 * instance, so identity comparison is enough.
 */
package com.intellij.psi.jsp.el;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.jsp.el.impl.*;
import com.intellij.psi.tree.IElementType;

/**
 * The node types of EL expressions and the factory that makes their PSI.
 */
public interface ELElementTypes {
  /**
   * Made by the parser for a = b; the right side is parsed as a full expression, so a = b = c
   * nests to the right.
   */
  IElementType EL_ASSIGNMENT_EXPRESSION = new IElementType("EL_ASSIGNMENT_EXPRESSION", ELLanguage.INSTANCE);
  /**
   * Not an operator node: the parser uses it for member access a.b and for index access a[b].
   */
  IElementType EL_BINARY_EXPRESSION = new IElementType("EL_BINARY_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_BINARY_ADDITION_EXPRESSION = new IElementType("EL_BINARY_ADDITION_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_BINARY_AND_EXPRESSION = new IElementType("EL_BINARY_AND_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_BINARY_EQUALITY_EXPRESSION = new IElementType("EL_BINARY_EQUALITY_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_BINARY_MULTIPLY_EXPRESSION = new IElementType("EL_BINARY_MULTIPLY_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_BINARY_OR_EXPRESSION = new IElementType("EL_BINARY_OR_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_BINARY_RELATIONAL_EXPRESSION = new IElementType("EL_BINARY_RELATIONAL_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_CONDITIONAL_EXPRESSION = new IElementType("EL_CONDITIONAL_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_LITERAL_EXPRESSION = new IElementType("EL_LITERAL_EXPRESSION", ELLanguage.INSTANCE);
  /**
   * One key: value pair of a map literal, with the colon between key and value.
   */
  IElementType EL_MAP_ENTRY = new IElementType("EL_MAP_ENTRY", ELLanguage.INSTANCE);
  /**
   * The whole {...} map literal, braces included, whose children are the entries.
   */
  IElementType EL_MAP_ENTRY_LIST = new IElementType("EL_MAP_ENTRY_LIST", ELLanguage.INSTANCE);
  /**
   * Wraps the callee, such as a.b, together with the parameter list that follows it.
   */
  IElementType EL_METHOD_CALL_EXPRESSION = new IElementType("EL_METHOD_CALL_EXPRESSION", ELLanguage.INSTANCE);
  /**
   * Spans from ( to ), so both parentheses belong to the list node.
   */
  IElementType EL_PARAMETER_LIST = new IElementType("EL_PARAMETER_LIST", ELLanguage.INSTANCE);
  /**
   * Keeps its parentheses as children, so the inner expression sits one level down.
   */
  IElementType EL_PARENTHESIZED_EXPRESSION = new IElementType("EL_PARENTHESIZED_EXPRESSION", ELLanguage.INSTANCE);
  IElementType EL_UNARY_EXPRESSION = new IElementType("EL_UNARY_EXPRESSION", ELLanguage.INSTANCE);
  /**
   * A single identifier, including the name after a dot in a.b.
   */
  IElementType EL_VARIABLE = new IElementType("EL_VARIABLE", ELLanguage.INSTANCE);

  /**
   * A type declared above needs a branch here too; otherwise createElement throws for nodes of
   * that type.
   */
  final class Factory {
    public static PsiElement createElement(ASTNode node) {
      IElementType type = node.getElementType();
      if (type == EL_ASSIGNMENT_EXPRESSION) return new ELAssignmentExpressionImpl(node);
      if (type == EL_BINARY_EXPRESSION) return new ELBinaryExpressionImpl(node);
      if (type == EL_BINARY_ADDITION_EXPRESSION) return new ELBinaryAdditionExpressionImpl(node);
      if (type == EL_BINARY_AND_EXPRESSION) return new ELBinaryAndExpressionImpl(node);
      if (type == EL_BINARY_EQUALITY_EXPRESSION) return new ELBinaryEqualityExpressionImpl(node);
      if (type == EL_BINARY_MULTIPLY_EXPRESSION) return new ELBinaryMultiplyExpressionImpl(node);
      if (type == EL_BINARY_OR_EXPRESSION) return new ELBinaryOrExpressionImpl(node);
      if (type == EL_BINARY_RELATIONAL_EXPRESSION) return new ELBinaryRelationalExpressionImpl(node);
      // The conditional node gets the general expression implementation rather than a class of its
      // own.
      if (type == EL_CONDITIONAL_EXPRESSION) return new ELExpressionImpl(node);
      if (type == EL_LITERAL_EXPRESSION) return new ELLiteralExpressionImpl(node);
      if (type == EL_MAP_ENTRY) return new ELMapEntryImpl(node);
      if (type == EL_MAP_ENTRY_LIST) return new ELMapEntryListImpl(node);
      if (type == EL_METHOD_CALL_EXPRESSION) return new ELMethodCallExpressionImpl(node);
      if (type == EL_PARAMETER_LIST) return new ELParameterListImpl(node);
      if (type == EL_PARENTHESIZED_EXPRESSION) return new ELParenthesizedExpressionImpl(node);
      if (type == EL_UNARY_EXPRESSION) return new ELUnaryExpressionImpl(node);
      if (type == EL_VARIABLE) return new ELVariableImpl(node);
      // Reached for any type not listed above, including the token types of ELTokenType.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
