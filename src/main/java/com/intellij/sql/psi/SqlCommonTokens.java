package com.intellij.sql.psi;

import com.intellij.psi.tree.TokenSet;

/**
 * Punctuation tokens shared by all SQL dialects.
 */
public interface SqlCommonTokens {
  SqlTokenType SQL_COMMA = new SqlTokenType(",");
  SqlTokenType SQL_SEMICOLON = new SqlTokenType(";");
  SqlTokenType SQL_DOT = new SqlTokenType(".");
  SqlTokenType SQL_COLON = new SqlTokenType(":");
  /**
   * In T-SQL the lexer reads [ as the start of a quoted name before punctuation is tried, so
   * SQL_LEFT_BRACKET comes only from other dialects.
   */
  SqlTokenType SQL_LEFT_BRACKET = new SqlTokenType("[");
  SqlTokenType SQL_RIGHT_BRACKET = new SqlTokenType("]");
  SqlTokenType SQL_LEFT_BRACE = new SqlTokenType("{");
  SqlTokenType SQL_RIGHT_BRACE = new SqlTokenType("}");
  SqlTokenType SQL_LEFT_PAREN = new SqlTokenType("(");
  SqlTokenType SQL_RIGHT_PAREN = new SqlTokenType(")");

  /** Tokens that end a statement. */
  TokenSet STATEMENT_SEPARATORS = TokenSet.create(SQL_SEMICOLON);
  SqlTokenType SQL_OP_PLUS = new SqlTokenType("+");
  SqlTokenType SQL_OP_MINUS = new SqlTokenType("-");
  SqlTokenType SQL_OP_MUL = new SqlTokenType("*");
  SqlTokenType SQL_OP_DIV = new SqlTokenType("/");
  SqlTokenType SQL_OP_NEQ = new SqlTokenType("<>");
  SqlTokenType SQL_OP_LE = new SqlTokenType("<=");
  SqlTokenType SQL_OP_LT = new SqlTokenType("<");
  SqlTokenType SQL_OP_GE = new SqlTokenType(">=");
  SqlTokenType SQL_OP_EQ = new SqlTokenType("=");
  SqlTokenType SQL_OP_GT = new SqlTokenType(">");
  SqlTokenType SQL_OP_LOGICAL_AND = new SqlTokenType("&&");
  SqlTokenType SQL_OP_BITWISE_AND = new SqlTokenType("&");
  SqlTokenType SQL_OP_BITWISE_NOT = new SqlTokenType("~");
  SqlTokenType SQL_OP_BITWISE_OR = new SqlTokenType("|");
  SqlTokenType SQL_OP_LOGICAL_OR = new SqlTokenType("||");
  SqlTokenType SQL_OP_BITWISE_XOR = new SqlTokenType("^");
  SqlTokenType SQL_OP_MODULO = new SqlTokenType("%");
  /**
   * There is no one-character ! token, so ! alone lexes as a bad character, while !=, !< and !>
   * match here.
   */
  SqlTokenType SQL_OP_NEQ2 = new SqlTokenType("!=");
  SqlTokenType SQL_OP_NOT_LT = new SqlTokenType("!<");
  SqlTokenType SQL_OP_NOT_GT = new SqlTokenType("!>");
  SqlTokenType SQL_OP_PLUS_EQ = new SqlTokenType("+=");
  SqlTokenType SQL_OP_MINUS_EQ = new SqlTokenType("-=");
  SqlTokenType SQL_OP_MUL_EQ = new SqlTokenType("*=");
  SqlTokenType SQL_OP_DIV_EQ = new SqlTokenType("/=");
  SqlTokenType SQL_OP_MODULO_EQ = new SqlTokenType("%=");
  SqlTokenType SQL_OP_BITWISE_AND_EQ = new SqlTokenType("&=");
  SqlTokenType SQL_OP_BITWISE_OR_EQ = new SqlTokenType("|=");
  SqlTokenType SQL_OP_BITWISE_XOR_EQ = new SqlTokenType("^=");
}
