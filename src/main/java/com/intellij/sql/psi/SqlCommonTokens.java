package com.intellij.sql.psi;

import com.intellij.psi.tree.TokenSet;

/**
 * Punctuation tokens shared by all SQL dialects.
 */
public interface SqlCommonTokens {
  SqlTokenType SQL_COMMA = new SqlTokenType(",");
  SqlTokenType SQL_SEMICOLON = new SqlTokenType(";");
  SqlTokenType SQL_DOT = new SqlTokenType(".");
  SqlTokenType SQL_LEFT_PAREN = new SqlTokenType("(");
  SqlTokenType SQL_RIGHT_PAREN = new SqlTokenType(")");

  /** Tokens that end a statement. */
  TokenSet STATEMENT_SEPARATORS = TokenSet.create(SQL_SEMICOLON);
}
