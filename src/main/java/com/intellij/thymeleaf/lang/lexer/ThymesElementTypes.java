/*
 * Defines the element types for the Thymes syntax tree and builds PSI objects for its composite
 * nodes. The interface holds two groups of shared IElementType constants. One group is composite
 * node types named after grammar constructs; the other is token types whose debug names are mostly
 * the token's own source text. The nested Factory takes an ASTNode, reads its element type, and
 * picks the matching Impl class by reference comparison against those same constants. Every type
 * test therefore relies on each constant being a single object created once when the interface
 * initializes. A type without a branch, including every token type, ends in an AssertionError.
 */
package com.intellij.thymeleaf.lang.lexer;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.thymeleaf.lang.psi.impl.ThymesConditionalExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesDefaultConditionalExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELBinaryAdditionExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELBinaryConditionExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELBinaryMultiplyExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELMethodCallExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELMultiSelectExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELReferencedVariableImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELSelectExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELSliceExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELUnaryExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesELVariableImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesElStaticMemberSelectExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesElStaticSelectionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesHtmlNumberSymbolImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesIterableVariableImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesIterateExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesIterateVariablesImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesLiteralExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesLiteralSubstitutionMessageExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesLiteralSubstitutionsImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesLocalVariableNameImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesLocalVariablesInitExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesMessageArgumentImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesMessagePreprocessingExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesMessagePropertyKeyImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesMessagesExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesOgnlExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesOgnlPreprocessingExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesOgnlTernaryExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesParameterListImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesParenthesizedExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesPathTemplateSelectorImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesSelectionsExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesSelectionsPreprocessingExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesServerRelatedUrlImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesSpringElTypesExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesSpringSecuritySimpleConditionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesStatusVariableImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateFragmentExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateFragmentImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateFragmentNameImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateFragmentParamNameImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateFragmentRootExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateJQuerySelectorImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateJQueryShortSelectorImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateMethodExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateNameImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateNameSelectorExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateParamNameImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateSelectionExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateSelectorExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateXPathConditionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateXPathNodeImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTemplateXPathSelectorImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesTextIdentifierImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesUrlExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesUrlExpressionPathIdentifierImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesUrlExpressionPathImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesUrlNameIdentifierImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesUrlParametersImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesUrlPathParenthesizedExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesUrlTemplateVariableImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesVariableInitExpressionImpl;
import com.intellij.thymeleaf.lang.psi.impl.ThymesVariableInitializerImpl;

/**
 * Fields declared in an interface are implicitly public, static and final, so each constant is one
 * object shared by every class that reads it. Any == test against these constants depends on that
 * single instance. Adding a composite type means adding a constant here and, for it to get a PSI
 * object, a matching branch in Factory.createElement.
 */
public interface ThymesElementTypes {

  /**
   * Composite node types. For each of them, the string passed to the constructor repeats the field
   * name; renaming one without the other leaves a debug name that no longer matches the field.
   * Most of these have an Impl class chosen in Factory.createElement, whose branches follow the
   * same order as these constants.
   */
  IElementType CONDITIONAL_EXPRESSION = new ThymesElementType( "CONDITIONAL_EXPRESSION");
  IElementType DEFAULT_CONDITIONAL_EXPRESSION = new ThymesElementType( "DEFAULT_CONDITIONAL_EXPRESSION");
  IElementType EL_BINARY_ADDITION_EXPRESSION = new ThymesElementType( "EL_BINARY_ADDITION_EXPRESSION");
  IElementType EL_BINARY_CONDITION_EXPRESSION = new ThymesElementType( "EL_BINARY_CONDITION_EXPRESSION");
  IElementType EL_BINARY_MULTIPLY_EXPRESSION = new ThymesElementType( "EL_BINARY_MULTIPLY_EXPRESSION");
  IElementType EL_EXPRESSION = new ThymesElementType( "EL_EXPRESSION");
  IElementType EL_METHOD_CALL_EXPRESSION = new ThymesElementType( "EL_METHOD_CALL_EXPRESSION");
  IElementType EL_MULTI_SELECT_EXPRESSION = new ThymesElementType( "EL_MULTI_SELECT_EXPRESSION");
  IElementType EL_REFERENCED_VARIABLE = new ThymesElementType( "EL_REFERENCED_VARIABLE");
  IElementType EL_SELECT_EXPRESSION = new ThymesElementType( "EL_SELECT_EXPRESSION");
  IElementType EL_SLICE_EXPRESSION = new ThymesElementType( "EL_SLICE_EXPRESSION");
  IElementType EL_STATIC_MEMBER_SELECT_EXPRESSION = new ThymesElementType( "EL_STATIC_MEMBER_SELECT_EXPRESSION");
  IElementType EL_STATIC_SELECTION = new ThymesElementType( "EL_STATIC_SELECTION");
  IElementType EL_UNARY_EXPRESSION = new ThymesElementType( "EL_UNARY_EXPRESSION");
  IElementType EL_VARIABLE = new ThymesElementType( "EL_VARIABLE");
  IElementType HTML_NUMBER_SYMBOL = new ThymesElementType( "HTML_NUMBER_SYMBOL");
  IElementType ITERABLE_VARIABLE = new ThymesElementType( "ITERABLE_VARIABLE");
  IElementType ITERATED_EXPRESSION = new ThymesElementType( "ITERATED_EXPRESSION");
  IElementType ITERATE_EXPRESSION = new ThymesElementType( "ITERATE_EXPRESSION");
  IElementType ITERATE_VARIABLES = new ThymesElementType( "ITERATE_VARIABLES");
  IElementType LITERAL_EXPRESSION = new ThymesElementType( "LITERAL_EXPRESSION");
  IElementType LITERAL_SUBSTITUTIONS = new ThymesElementType( "LITERAL_SUBSTITUTIONS");
  IElementType LITERAL_SUBSTITUTION_MESSAGE_EXPRESSION = new ThymesElementType( "LITERAL_SUBSTITUTION_MESSAGE_EXPRESSION");
  IElementType LOCAL_VARIABLES_INIT_EXPRESSION = new ThymesElementType( "LOCAL_VARIABLES_INIT_EXPRESSION");
  IElementType LOCAL_VARIABLE_NAME = new ThymesElementType( "LOCAL_VARIABLE_NAME");
  IElementType MESSAGES_EXPRESSION = new ThymesElementType( "MESSAGES_EXPRESSION");
  IElementType MESSAGE_ARGUMENT = new ThymesElementType( "MESSAGE_ARGUMENT");
  IElementType MESSAGE_PREPROCESSING_EXPRESSION = new ThymesElementType( "MESSAGE_PREPROCESSING_EXPRESSION");
  IElementType MESSAGE_PROPERTY_KEY = new ThymesElementType( "MESSAGE_PROPERTY_KEY");
  IElementType OGNL_EXPRESSION = new ThymesElementType( "OGNL_EXPRESSION");
  IElementType OGNL_PREPROCESSING_EXPRESSION = new ThymesElementType( "OGNL_PREPROCESSING_EXPRESSION");
  IElementType OGNL_TERNARY_EXPRESSION = new ThymesElementType( "OGNL_TERNARY_EXPRESSION");
  IElementType PARAMETER_LIST = new ThymesElementType( "PARAMETER_LIST");
  IElementType PARENTHESIZED_EXPRESSION = new ThymesElementType( "PARENTHESIZED_EXPRESSION");
  IElementType PATH_TEMPLATE_SELECTOR = new ThymesElementType( "PATH_TEMPLATE_SELECTOR");
  IElementType SELECTIONS_EXPRESSION = new ThymesElementType( "SELECTIONS_EXPRESSION");
  IElementType SELECTIONS_PREPROCESSING_EXPRESSION = new ThymesElementType( "SELECTIONS_PREPROCESSING_EXPRESSION");
  IElementType SERVER_RELATED_URL = new ThymesElementType( "SERVER_RELATED_URL");
  IElementType SPRING_EL_TYPES_EXPRESSION = new ThymesElementType( "SPRING_EL_TYPES_EXPRESSION");
  IElementType SPRING_SECURITY_SIMPLE_CONDITION = new ThymesElementType( "SPRING_SECURITY_SIMPLE_CONDITION");
  IElementType STATUS_VARIABLE = new ThymesElementType( "STATUS_VARIABLE");
  IElementType TEMPLATE_FRAGMENT = new ThymesElementType( "TEMPLATE_FRAGMENT");
  IElementType TEMPLATE_FRAGMENT_EXPRESSION = new ThymesElementType( "TEMPLATE_FRAGMENT_EXPRESSION");
  IElementType TEMPLATE_FRAGMENT_NAME = new ThymesElementType( "TEMPLATE_FRAGMENT_NAME");
  IElementType TEMPLATE_FRAGMENT_PARAM_NAME = new ThymesElementType( "TEMPLATE_FRAGMENT_PARAM_NAME");
  IElementType TEMPLATE_FRAGMENT_ROOT_EXPRESSION = new ThymesElementType( "TEMPLATE_FRAGMENT_ROOT_EXPRESSION");
  IElementType TEMPLATE_J_QUERY_SELECTOR = new ThymesElementType( "TEMPLATE_J_QUERY_SELECTOR");
  IElementType TEMPLATE_J_QUERY_SHORT_SELECTOR = new ThymesElementType( "TEMPLATE_J_QUERY_SHORT_SELECTOR");
  IElementType TEMPLATE_METHOD_EXPRESSION = new ThymesElementType( "TEMPLATE_METHOD_EXPRESSION");
  IElementType TEMPLATE_NAME = new ThymesElementType( "TEMPLATE_NAME");
  IElementType TEMPLATE_NAME_SELECTOR_EXPRESSION = new ThymesElementType( "TEMPLATE_NAME_SELECTOR_EXPRESSION");
  IElementType TEMPLATE_PARAM_NAME = new ThymesElementType( "TEMPLATE_PARAM_NAME");
  IElementType TEMPLATE_SELECTION_EXPRESSION = new ThymesElementType( "TEMPLATE_SELECTION_EXPRESSION");
  IElementType TEMPLATE_SELECTOR_EXPRESSION = new ThymesElementType( "TEMPLATE_SELECTOR_EXPRESSION");
  IElementType TEMPLATE_X_PATH_CONDITION = new ThymesElementType( "TEMPLATE_X_PATH_CONDITION");
  IElementType TEMPLATE_X_PATH_NODE = new ThymesElementType( "TEMPLATE_X_PATH_NODE");
  IElementType TEMPLATE_X_PATH_SELECTOR = new ThymesElementType( "TEMPLATE_X_PATH_SELECTOR");
  IElementType TEXT_IDENTIFIER = new ThymesElementType( "TEXT_IDENTIFIER");
  IElementType URL_EXPRESSION = new ThymesElementType( "URL_EXPRESSION");
  IElementType URL_EXPRESSION_PATH = new ThymesElementType( "URL_EXPRESSION_PATH");
  IElementType URL_EXPRESSION_PATH_IDENTIFIER = new ThymesElementType( "URL_EXPRESSION_PATH_IDENTIFIER");
  IElementType URL_NAME_IDENTIFIER = new ThymesElementType( "URL_NAME_IDENTIFIER");
  IElementType URL_PARAMETERS = new ThymesElementType( "URL_PARAMETERS");
  IElementType URL_PATH_PARENTHESIZED_EXPRESSION = new ThymesElementType( "URL_PATH_PARENTHESIZED_EXPRESSION");
  IElementType URL_TEMPLATE_VARIABLE = new ThymesElementType( "URL_TEMPLATE_VARIABLE");
  IElementType VARIABLE_INITIALIZER = new ThymesElementType( "VARIABLE_INITIALIZER");
  IElementType VARIABLE_INIT_EXPRESSION = new ThymesElementType( "VARIABLE_INIT_EXPRESSION");

  /**
   * Token types. Unlike the composite types, most constructor strings here are the exact source
   * text of the token, such as "&&" or "div". A few carry a category name instead, for example
   * IDENTIFIER, STRING_LITERAL and INTEGER_LITERAL. Factory.createElement has no branch for any of
   * them, so passing it a node with one of these types throws.
   */
  IElementType AND = new ThymesElementType("and");
  /**
   * Word and symbol spellings of an operator are separate objects: AND for "and" and AND_AND for
   * "&&". The same holds for OR/OR_OR, EQ/EQUAL, NE/NOT_EQUAL, GT/GREATER, GE/GREATER_OR_EQUAL,
   * LT/LESS, LE/LESS_OR_EQUAL, DIV/DIVISION, MOD/MODULO and NOT_KEYWORD/NOT. An identity test
   * against one never matches the other, so code meant to accept either spelling must test both.
   */
  IElementType AND_AND = new ThymesElementType("&&");
  IElementType ASSIGN = new ThymesElementType("=");
  IElementType COMMA = new ThymesElementType(",");
  IElementType CONCAT = new ThymesElementType("+=");
  IElementType DIV = new ThymesElementType("div");
  IElementType DIVISION = new ThymesElementType("/");
  IElementType DOT = new ThymesElementType(".");
  IElementType ELVIS = new ThymesElementType("?:");
  IElementType EMPTY = new ThymesElementType("empty");
  IElementType EQ = new ThymesElementType("eq");
  IElementType EQUAL = new ThymesElementType("==");
  /**
   * Named by category rather than by source text, like the other literal types in this group, so
   * its debug name is the field name and not a piece of template text.
   */
  IElementType ESCAPED_STRING_LITERAL = new ThymesElementType("ESCAPED_STRING_LITERAL");
  /**
   * One plain closing type "}" exists next to the five two-character openers: OGNL_EXPR_START,
   * SELECTIONS_EXPR_START, MESSAGE_EXPR_START, URL_EXPR_START and FRAGMENT_EXPR_START. The three
   * preprocessing openers have their own closing type, PREPROCESSING_END.
   */
  IElementType EXPR_END = new ThymesElementType("}");
  /**
   * The word tokens FALSE, TRUE, NULL and EMPTY each use their own spelling as debug name. Each is
   * a distinct object from IDENTIFIER, so an identity test for IDENTIFIER never matches them.
   */
  IElementType FALSE = new ThymesElementType("false");
  IElementType FLOATING_POINT_LITERAL = new ThymesElementType("FLOATING_POINT_LITERAL");
  IElementType FRAGMENT_EXPR_START = new ThymesElementType("~{");
  IElementType GE = new ThymesElementType("ge");
  IElementType GREATER = new ThymesElementType(">");
  IElementType GREATER_OR_EQUAL = new ThymesElementType(">=");
  IElementType GT = new ThymesElementType("gt");
  IElementType IDENTIFIER = new ThymesElementType("IDENTIFIER");
  IElementType INSTANCEOF = new ThymesElementType("instanceof");
  IElementType INTEGER_LITERAL = new ThymesElementType("INTEGER_LITERAL");
  IElementType LBRACE = new ThymesElementType("{");
  IElementType LBRACKET = new ThymesElementType("[");
  IElementType LE = new ThymesElementType("le");
  IElementType LESS = new ThymesElementType("<");
  IElementType LESS_OR_EQUAL = new ThymesElementType("<=");
  IElementType LPARENTH = new ThymesElementType("(");
  IElementType LT = new ThymesElementType("lt");
  IElementType MESSAGE_EXPR_START = new ThymesElementType("#{");
  /**
   * A preprocessing opener differs from its plain form only by two leading underscores, as in
   * "__#{" against "#{". It is a distinct four-character type, so a check for MESSAGE_EXPR_START
   * does not match a preprocessing start, and the same holds for the "${" and "*{" pairs.
   */
  IElementType MESSAGE_PREPROCESSING_START = new ThymesElementType("__#{");
  IElementType MINUS = new ThymesElementType("-");
  IElementType MOD = new ThymesElementType("mod");
  IElementType MODULO = new ThymesElementType("%");
  IElementType MULTIPLY = new ThymesElementType("*");
  IElementType NE = new ThymesElementType("ne");
  IElementType NOT = new ThymesElementType("!");
  IElementType NOT_EQUAL = new ThymesElementType("!=");
  IElementType NOT_KEYWORD = new ThymesElementType("not");
  IElementType NULL = new ThymesElementType("null");
  /**
   * "?." is its own type, distinct from DOT, just as ELVIS "?:" is distinct from QUEST "?". A test
   * for DOT therefore does not cover the nullable form.
   */
  IElementType NULLABLE_DOT = new ThymesElementType("?.");
  IElementType OGNL_EXPR_START = new ThymesElementType("${");
  IElementType OGNL_PREPROCESSING_START = new ThymesElementType("__${");
  IElementType OR = new ThymesElementType("or");
  IElementType OR_OR = new ThymesElementType("||");
  IElementType PLUS = new ThymesElementType("+");
  IElementType PREPROCESSING_END = new ThymesElementType("}__");
  IElementType QUEST = new ThymesElementType("?");
  IElementType RBRACKET = new ThymesElementType("]");
  IElementType RPARENTH = new ThymesElementType(")");
  IElementType SELECTIONS_EXPR_START = new ThymesElementType("*{");
  IElementType SELECTIONS_PREPROCESSING_START = new ThymesElementType("__*{");
  /**
   * SELECTOR holds the two-character text "::" and SEMICOLON holds the single ":". Read the
   * constructor string, not the field name, to see which text a type denotes.
   */
  IElementType SELECTOR = new ThymesElementType("::");
  IElementType SEMICOLON = new ThymesElementType(":");
  /**
   * SHARP "#" is a different object from the combined opener MESSAGE_EXPR_START "#{", and LBRACE
   * "{" is different again. A test for SHARP does not match either opener.
   */
  IElementType SHARP = new ThymesElementType("#");
  IElementType STRING_IDENTIFIER = new ThymesElementType("STRING_IDENTIFIER");
  IElementType STRING_LITERAL = new ThymesElementType("STRING_LITERAL");
  IElementType TILDE = new ThymesElementType("~");
  IElementType TRUE = new ThymesElementType("true");
  IElementType URL_EXPR_START = new ThymesElementType("@{");

  /**
   * As a member of an interface, this class is implicitly public and static. It holds no state and
   * serves only as the holder of the static method below.
   */
  class Factory {
    /**
     * Builds a new PSI wrapper around the given node on every call, with nothing cached, so two
     * calls with the same node give two distinct objects. The node must be non-null, because its
     * element type is read first; a null node fails with NullPointerException before any branch is
     * tested.
     */
    public static PsiElement createElement(ASTNode node) {
      // The type is read once and then compared by reference in each branch. Two different objects
      // with the same debug name would not match here; only the exact constant object does.
      IElementType type = node.getElementType();
      // Branches are tested top to bottom, so the cost grows with the position.
      // CONDITIONAL_EXPRESSION matches on the first comparison, while VARIABLE_INIT_EXPRESSION,
      // the last of 65 branches, is reached only after 64 failed comparisons. Since all constants
      // are distinct objects, at most one branch can match, and reordering the branches does not
      // change the result.
      if (type == CONDITIONAL_EXPRESSION) {
        return new ThymesConditionalExpressionImpl(node);
      }
      else if (type == DEFAULT_CONDITIONAL_EXPRESSION) {
        return new ThymesDefaultConditionalExpressionImpl(node);
      }
      else if (type == EL_BINARY_ADDITION_EXPRESSION) {
        return new ThymesELBinaryAdditionExpressionImpl(node);
      }
      else if (type == EL_BINARY_CONDITION_EXPRESSION) {
        return new ThymesELBinaryConditionExpressionImpl(node);
      }
      else if (type == EL_BINARY_MULTIPLY_EXPRESSION) {
        return new ThymesELBinaryMultiplyExpressionImpl(node);
      }
      else if (type == EL_METHOD_CALL_EXPRESSION) {
        return new ThymesELMethodCallExpressionImpl(node);
      }
      else if (type == EL_MULTI_SELECT_EXPRESSION) {
        return new ThymesELMultiSelectExpressionImpl(node);
      }
      else if (type == EL_REFERENCED_VARIABLE) {
        return new ThymesELReferencedVariableImpl(node);
      }
      else if (type == EL_SELECT_EXPRESSION) {
        return new ThymesELSelectExpressionImpl(node);
      }
      else if (type == EL_SLICE_EXPRESSION) {
        return new ThymesELSliceExpressionImpl(node);
      }
      else if (type == EL_STATIC_MEMBER_SELECT_EXPRESSION) {
        return new ThymesElStaticMemberSelectExpressionImpl(node);
      }
      else if (type == EL_STATIC_SELECTION) {
        return new ThymesElStaticSelectionImpl(node);
      }
      else if (type == EL_UNARY_EXPRESSION) {
        return new ThymesELUnaryExpressionImpl(node);
      }
      else if (type == EL_VARIABLE) {
        return new ThymesELVariableImpl(node);
      }
      else if (type == HTML_NUMBER_SYMBOL) {
        return new ThymesHtmlNumberSymbolImpl(node);
      }
      else if (type == ITERABLE_VARIABLE) {
        return new ThymesIterableVariableImpl(node);
      }
      else if (type == ITERATE_EXPRESSION) {
        return new ThymesIterateExpressionImpl(node);
      }
      else if (type == ITERATE_VARIABLES) {
        return new ThymesIterateVariablesImpl(node);
      }
      else if (type == LITERAL_EXPRESSION) {
        return new ThymesLiteralExpressionImpl(node);
      }
      else if (type == LITERAL_SUBSTITUTIONS) {
        return new ThymesLiteralSubstitutionsImpl(node);
      }
      else if (type == LITERAL_SUBSTITUTION_MESSAGE_EXPRESSION) {
        return new ThymesLiteralSubstitutionMessageExpressionImpl(node);
      }
      else if (type == LOCAL_VARIABLES_INIT_EXPRESSION) {
        return new ThymesLocalVariablesInitExpressionImpl(node);
      }
      else if (type == LOCAL_VARIABLE_NAME) {
        return new ThymesLocalVariableNameImpl(node);
      }
      else if (type == MESSAGES_EXPRESSION) {
        return new ThymesMessagesExpressionImpl(node);
      }
      else if (type == MESSAGE_ARGUMENT) {
        return new ThymesMessageArgumentImpl(node);
      }
      else if (type == MESSAGE_PREPROCESSING_EXPRESSION) {
        return new ThymesMessagePreprocessingExpressionImpl(node);
      }
      else if (type == MESSAGE_PROPERTY_KEY) {
        return new ThymesMessagePropertyKeyImpl(node);
      }
      else if (type == OGNL_EXPRESSION) {
        // Plain and preprocessing forms map to separate Impl classes: OGNL_EXPRESSION here and
        // OGNL_PREPROCESSING_EXPRESSION below. The same split holds for SELECTIONS_EXPRESSION and
        // MESSAGES_EXPRESSION against their preprocessing types.
        return new ThymesOgnlExpressionImpl(node);
      }
      else if (type == OGNL_PREPROCESSING_EXPRESSION) {
        return new ThymesOgnlPreprocessingExpressionImpl(node);
      }
      else if (type == OGNL_TERNARY_EXPRESSION) {
        return new ThymesOgnlTernaryExpressionImpl(node);
      }
      else if (type == PARAMETER_LIST) {
        return new ThymesParameterListImpl(node);
      }
      else if (type == PARENTHESIZED_EXPRESSION) {
        return new ThymesParenthesizedExpressionImpl(node);
      }
      else if (type == PATH_TEMPLATE_SELECTOR) {
        return new ThymesPathTemplateSelectorImpl(node);
      }
      else if (type == SELECTIONS_EXPRESSION) {
        return new ThymesSelectionsExpressionImpl(node);
      }
      else if (type == SELECTIONS_PREPROCESSING_EXPRESSION) {
        return new ThymesSelectionsPreprocessingExpressionImpl(node);
      }
      else if (type == SERVER_RELATED_URL) {
        return new ThymesServerRelatedUrlImpl(node);
      }
      else if (type == SPRING_EL_TYPES_EXPRESSION) {
        return new ThymesSpringElTypesExpressionImpl(node);
      }
      else if (type == SPRING_SECURITY_SIMPLE_CONDITION) {
        return new ThymesSpringSecuritySimpleConditionImpl(node);
      }
      else if (type == STATUS_VARIABLE) {
        return new ThymesStatusVariableImpl(node);
      }
      else if (type == TEMPLATE_FRAGMENT) {
        // TEMPLATE_FRAGMENT and TEMPLATE_FRAGMENT_EXPRESSION are different types with different
        // Impl classes. Building a node with the wrong constant gives it the other wrapper,
        // because each branch matches only its own object.
        return new ThymesTemplateFragmentImpl(node);
      }
      else if (type == TEMPLATE_FRAGMENT_EXPRESSION) {
        return new ThymesTemplateFragmentExpressionImpl(node);
      }
      else if (type == TEMPLATE_FRAGMENT_NAME) {
        return new ThymesTemplateFragmentNameImpl(node);
      }
      else if (type == TEMPLATE_FRAGMENT_PARAM_NAME) {
        return new ThymesTemplateFragmentParamNameImpl(node);
      }
      else if (type == TEMPLATE_FRAGMENT_ROOT_EXPRESSION) {
        return new ThymesTemplateFragmentRootExpressionImpl(node);
      }
      else if (type == TEMPLATE_J_QUERY_SELECTOR) {
        return new ThymesTemplateJQuerySelectorImpl(node);
      }
      else if (type == TEMPLATE_J_QUERY_SHORT_SELECTOR) {
        return new ThymesTemplateJQueryShortSelectorImpl(node);
      }
      else if (type == TEMPLATE_METHOD_EXPRESSION) {
        return new ThymesTemplateMethodExpressionImpl(node);
      }
      else if (type == TEMPLATE_NAME) {
        return new ThymesTemplateNameImpl(node);
      }
      else if (type == TEMPLATE_NAME_SELECTOR_EXPRESSION) {
        return new ThymesTemplateNameSelectorExpressionImpl(node);
      }
      else if (type == TEMPLATE_PARAM_NAME) {
        return new ThymesTemplateParamNameImpl(node);
      }
      else if (type == TEMPLATE_SELECTION_EXPRESSION) {
        return new ThymesTemplateSelectionExpressionImpl(node);
      }
      else if (type == TEMPLATE_SELECTOR_EXPRESSION) {
        return new ThymesTemplateSelectorExpressionImpl(node);
      }
      else if (type == TEMPLATE_X_PATH_CONDITION) {
        return new ThymesTemplateXPathConditionImpl(node);
      }
      else if (type == TEMPLATE_X_PATH_NODE) {
        return new ThymesTemplateXPathNodeImpl(node);
      }
      else if (type == TEMPLATE_X_PATH_SELECTOR) {
        return new ThymesTemplateXPathSelectorImpl(node);
      }
      else if (type == TEXT_IDENTIFIER) {
        return new ThymesTextIdentifierImpl(node);
      }
      else if (type == URL_EXPRESSION) {
        // URL_EXPRESSION, URL_EXPRESSION_PATH and URL_EXPRESSION_PATH_IDENTIFIER differ only by
        // suffix, and each is tested as a separate object. A node built with one never receives
        // another's wrapper.
        return new ThymesUrlExpressionImpl(node);
      }
      else if (type == URL_EXPRESSION_PATH) {
        return new ThymesUrlExpressionPathImpl(node);
      }
      else if (type == URL_EXPRESSION_PATH_IDENTIFIER) {
        return new ThymesUrlExpressionPathIdentifierImpl(node);
      }
      else if (type == URL_NAME_IDENTIFIER) {
        return new ThymesUrlNameIdentifierImpl(node);
      }
      else if (type == URL_PARAMETERS) {
        return new ThymesUrlParametersImpl(node);
      }
      else if (type == URL_PATH_PARENTHESIZED_EXPRESSION) {
        return new ThymesUrlPathParenthesizedExpressionImpl(node);
      }
      else if (type == URL_TEMPLATE_VARIABLE) {
        return new ThymesUrlTemplateVariableImpl(node);
      }
      else if (type == VARIABLE_INITIALIZER) {
        return new ThymesVariableInitializerImpl(node);
      }
      else if (type == VARIABLE_INIT_EXPRESSION) {
        // This is the last branch. A type that is none of the ones tested above falls through to
        // the throw below, because there is no default wrapper.
        return new ThymesVariableInitExpressionImpl(node);
      }

      // Reached for any type without a branch, including every token type and any composite
      // constant added above without a matching branch here. The message text is built by string
      // concatenation, so it comes from that type's toString. AssertionError is an Error, not an
      // Exception, so callers that catch only Exception will not intercept it.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
