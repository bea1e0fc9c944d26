/*
 * Keyword token constants the lexer gathers by reflection: every public field here is read, cast
 * to SqlKeywordTokenType and keyed by its toString, so a field of any other type stops the lexer
 * class from loading. A word lexes as a keyword only if it is also in the lexer's RESERVED set;
 * EXCEPTION, for instance, is not, so the text exception comes out as a name.
 */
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
  SqlKeywordTokenType SQL_AND = new SqlKeywordTokenType("AND");
  SqlKeywordTokenType SQL_OR = new SqlKeywordTokenType("OR");
  SqlKeywordTokenType SQL_IS = new SqlKeywordTokenType("IS");
  SqlKeywordTokenType SQL_LIKE = new SqlKeywordTokenType("LIKE");
  SqlKeywordTokenType SQL_COLLATE = new SqlKeywordTokenType("COLLATE");
  SqlKeywordTokenType SQL_IN = new SqlKeywordTokenType("IN");
  SqlKeywordTokenType SQL_BEGIN = new SqlKeywordTokenType("BEGIN");
  SqlKeywordTokenType SQL_END = new SqlKeywordTokenType("END");
  SqlKeywordTokenType SQL_CREATE = new SqlKeywordTokenType("CREATE");
  SqlKeywordTokenType SQL_ALTER = new SqlKeywordTokenType("ALTER");
}
