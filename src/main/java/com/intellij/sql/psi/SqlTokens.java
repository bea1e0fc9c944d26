package com.intellij.sql.psi;

import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

/**
 * Tokens of the SQL lexer that are no keywords or punctuation.
 */
public interface SqlTokens {
  IElementType SQL_WHITE_SPACE = TokenType.WHITE_SPACE;
}
