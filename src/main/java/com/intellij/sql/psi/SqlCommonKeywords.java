package com.intellij.sql.psi;

/**
 * Keywords shared by all SQL dialects.
 */
public interface SqlCommonKeywords {
  SqlKeywordTokenType SQL_DEFAULT = new SqlKeywordTokenType("DEFAULT");
  SqlKeywordTokenType SQL_EXCEPTION = new SqlKeywordTokenType("EXCEPTION");
  SqlKeywordTokenType SQL_FALSE = new SqlKeywordTokenType("FALSE");
  SqlKeywordTokenType SQL_FULL = new SqlKeywordTokenType("FULL");
  SqlKeywordTokenType SQL_JOIN = new SqlKeywordTokenType("JOIN");
  SqlKeywordTokenType SQL_LEFT = new SqlKeywordTokenType("LEFT");
  SqlKeywordTokenType SQL_LIMIT = new SqlKeywordTokenType("LIMIT");
  SqlKeywordTokenType SQL_NATURAL = new SqlKeywordTokenType("NATURAL");
  SqlKeywordTokenType SQL_NOT = new SqlKeywordTokenType("NOT");
  SqlKeywordTokenType SQL_OFFSET = new SqlKeywordTokenType("OFFSET");
  SqlKeywordTokenType SQL_RIGHT = new SqlKeywordTokenType("RIGHT");
  SqlKeywordTokenType SQL_TRUE = new SqlKeywordTokenType("TRUE");
}
