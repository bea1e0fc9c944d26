/*
 * Defines each EL token type as its own ELTokenType instance tied to the EL language, and groups
 * the types into token sets. The lexer's word and symbol tables map text to these constants, so a
 * word and its symbol (and and &&, eq and ==) produce the same type. The parser reads the unary
 * and literal sets to decide how the next operand starts.
 */
package com.intellij.psi.jsp.el;

import com.intellij.psi.jsp.el.impl.ELLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Token types of EL text, and the sets the parser and PSI read them by.
 */
public class ELTokenType extends IElementType {
  public static final IElementType JSP_EL_WHITESPACE = new ELTokenType("JSP_EL_WHITESPACE");
  public static final IElementType JSP_EL_IDENTIFIER = new ELTokenType("JSP_EL_IDENTIFIER");
  public static final IElementType JSP_EL_STRING_LITERAL = new ELTokenType("JSP_EL_STRING_LITERAL");
  public static final IElementType JSP_EL_INTEGER_LITERAL = new ELTokenType("JSP_EL_INTEGER_LITERAL");
  public static final IElementType JSP_EL_PLUS = new ELTokenType("JSP_EL_PLUS");
  /**
   * Also in the unary set: the parser reads a leading - as negation and a - between operands as
   * subtraction.
   */
  public static final IElementType JSP_EL_MINUS = new ELTokenType("JSP_EL_MINUS");
  public static final IElementType JSP_EL_MULT = new ELTokenType("JSP_EL_MULT");
  /**
   * Produced for both / and the word div.
   */
  public static final IElementType JSP_EL_DIV = new ELTokenType("JSP_EL_DIV");
  /**
   * Produced for both % and the word mod.
   */
  public static final IElementType JSP_EL_MODULO = new ELTokenType("JSP_EL_MODULO");
  public static final IElementType JSP_EL_AND = new ELTokenType("JSP_EL_AND");
  public static final IElementType JSP_EL_OR = new ELTokenType("JSP_EL_OR");
  public static final IElementType JSP_EL_NOT = new ELTokenType("JSP_EL_NOT");
  /**
   * Produced only from the word empty, and used only as a unary operator.
   */
  public static final IElementType JSP_EL_EMPTY = new ELTokenType("JSP_EL_EMPTY");
  /**
   * Covers == and eq; a single = is JSP_EL_EQ, which the parser treats as assignment.
   */
  public static final IElementType JSP_EL_EQEQ = new ELTokenType("JSP_EL_EQEQ");
  public static final IElementType JSP_EL_NE = new ELTokenType("JSP_EL_NE");
  public static final IElementType JSP_EL_LT = new ELTokenType("JSP_EL_LT");
  public static final IElementType JSP_EL_GT = new ELTokenType("JSP_EL_GT");
  public static final IElementType JSP_EL_LE = new ELTokenType("JSP_EL_LE");
  public static final IElementType JSP_EL_GE = new ELTokenType("JSP_EL_GE");
  /**
   * Set by the lexer for numbers with a fractional part, such as 2.5 or .5.
   */
  public static final IElementType JSP_EL_FLOAT_LITERAL = new ELTokenType("JSP_EL_FLOAT_LITERAL");
  /**
   * true, false and null come from the lexer's word table and are part of the literal set, so the
   * parser turns each into a literal node.
   */
  public static final IElementType JSP_EL_TRUE = new ELTokenType("JSP_EL_TRUE");
  public static final IElementType JSP_EL_FALSE = new ELTokenType("JSP_EL_FALSE");
  public static final IElementType JSP_EL_NULL = new ELTokenType("JSP_EL_NULL");
  /** ${ or #{, which opens an expression. */
  public static final IElementType JSP_EL_HOLDER_START = new ELTokenType("JSP_EL_HOLDER_START");
  /**
   * A lone { opens a map literal; ${ and #{ are matched first as the holder start.
   */
  public static final IElementType JSP_EL_LBRACE = new ELTokenType("JSP_EL_LBRACE");
  /**
   * Closes both a map literal and the whole holder.
   */
  public static final IElementType JSP_EL_RBRACE = new ELTokenType("JSP_EL_RBRACE");
  public static final IElementType JSP_EL_LPARENTH = new ELTokenType("JSP_EL_LPARENTH");
  public static final IElementType JSP_EL_RPARENTH = new ELTokenType("JSP_EL_RPARENTH");
  public static final IElementType JSP_EL_LBRACKET = new ELTokenType("JSP_EL_LBRACKET");
  public static final IElementType JSP_EL_RBRACKET = new ELTokenType("JSP_EL_RBRACKET");
  public static final IElementType JSP_EL_DOT = new ELTokenType("JSP_EL_DOT");
  public static final IElementType JSP_EL_COMMA = new ELTokenType("JSP_EL_COMMA");
  public static final IElementType JSP_EL_COLON = new ELTokenType("JSP_EL_COLON");
  public static final IElementType JSP_EL_QUEST = new ELTokenType("JSP_EL_QUEST");
  public static final IElementType JSP_EL_EQ = new ELTokenType("JSP_EL_EQ");

  /**
   * Holds the binary operators of all precedence levels in one set, with no split by level.
   */
  public static final TokenSet JSP_EL_BINARY_OPERATIONS = TokenSet.create(
    JSP_EL_PLUS, JSP_EL_MINUS, JSP_EL_MULT, JSP_EL_DIV, JSP_EL_MODULO, JSP_EL_AND, JSP_EL_OR,
    JSP_EL_EQEQ, JSP_EL_NE, JSP_EL_LT, JSP_EL_GT, JSP_EL_LE, JSP_EL_GE);
  /**
   * MINUS is in both this set and the binary one; which role it plays depends on where it stands.
   */
  public static final TokenSet JSP_EL_UNARY_OPERATIONS = TokenSet.create(JSP_EL_MINUS, JSP_EL_NOT, JSP_EL_EMPTY);
  public static final TokenSet JSP_EL_STRING_LITERALS = TokenSet.create(JSP_EL_STRING_LITERAL);
  public static final TokenSet JSP_EL_LITERALS = TokenSet.create(
    JSP_EL_STRING_LITERAL, JSP_EL_INTEGER_LITERAL, JSP_EL_FLOAT_LITERAL, JSP_EL_TRUE, JSP_EL_FALSE, JSP_EL_NULL);

  public ELTokenType(String debugName) {
    super(debugName, ELLanguage.INSTANCE);
  }
}
