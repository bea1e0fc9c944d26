package com.intellij.sql.psi;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

/**
 * Tokens of the SQL lexer that are no keywords or punctuation.
 */
public interface SqlTokens {
  /**
   * Whitespace is the platform's shared token type, not an SQL token, so platform code that looks
   * for whitespace finds it.
   */
  IElementType SQL_WHITE_SPACE = TokenType.WHITE_SPACE;
  /** A name, plain or in double quotes. */
  SqlTokenType SQL_IDENT = new SqlTokenType("SQL_IDENT");
  /** A string literal, whose leaf is a {@link com.intellij.sql.psi.impl.SqlStringTokenElement}. */
  SqlTokenType SQL_STRING = new com.intellij.sql.psi.impl.SqlLeafTokenType("SQL_STRING") {
    // Every SQL_STRING leaf is built as a SqlStringTokenElement rather than a plain leaf.
    @Override
    public @org.jetbrains.annotations.NotNull com.intellij.lang.ASTNode createLeafNode(@org.jetbrains.annotations.NotNull CharSequence leafText) {
      return new com.intellij.sql.psi.impl.SqlStringTokenElement(this, leafText);
    }
  };
  SqlTokenType SQL_NUMBER = new SqlTokenType("SQL_NUMBER");
  SqlTokenType SQL_KEYWORD = new SqlTokenType("SQL_KEYWORD");
  SqlTokenType SQL_BAD_CHARACTER = new SqlTokenType("SQL_BAD_CHARACTER");
  SqlTokenType SQL_LINE_COMMENT = new SqlTokenType("SQL_LINE_COMMENT");
  SqlTokenType SQL_BLOCK_COMMENT = new SqlTokenType("SQL_BLOCK_COMMENT");
}
