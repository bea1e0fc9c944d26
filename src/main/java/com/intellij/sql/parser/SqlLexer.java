/*
 * Tokenizes a range one token at a time: start sets the range and reads the first token, and each
 * advance reads the next one from where the last ended, picking its kind by the first one or two
 * characters. The keyword and operator tables are filled once, by reflection over
 * SqlCommonKeywords and SqlCommonTokens. No state is kept between tokens, so getState is always 0.
 * Reads past the range end give a zero character, which stops every scanning loop that has no
 * bound check of its own.
 */
package com.intellij.sql.parser;

import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.dialects.mssql.MsDialectBase;
import com.intellij.sql.dialects.mssql.MsTypes;
import com.intellij.sql.psi.SqlCommonKeywords;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlKeywordTokenType;
import com.intellij.sql.psi.SqlTokens;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The SQL lexer: names (plain, or in double quotes, back quotes or T-SQL brackets; T-SQL's @variables and #temporary
 * tables), the reserved words as keyword tokens of their own, strings in single quotes (doubled quotes inside, an
 * N or E prefix), numbers, operators and punctuation, line and block comments and white space; any other character
 * is a bad character. T-SQL adds its TRY, CATCH and GO keywords. The token type is null past the end.
 */
public class SqlLexer extends Lexer {
  /** The words no dialect takes as a name. */
  static final Set<String> RESERVED = Set.of(
    "ALL", "ALTER", "AND", "AS", "ASC", "BEGIN", "BETWEEN", "BY", "CALL", "CASE", "CAST", "CHECK", "COLLATE", "CONSTRAINT",
    "CREATE", "CROSS", "DECLARE", "DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXCEPT", "EXISTS",
    "FALSE", "FOREIGN", "FROM", "FULL", "GROUP", "HAVING", "IN", "INNER", "INSERT", "INTERSECT", "INTO", "IS", "JOIN",
    "LEFT", "LIKE", "LIMIT", "NATURAL", "NOT", "NULL", "OFFSET", "ON", "OR", "ORDER", "OUTER", "PRIMARY", "REFERENCES",
    "RIGHT", "SELECT", "SET", "TABLE", "THEN", "TRUE", "TRUNCATE", "UNION", "UNIQUE", "UPDATE", "USE", "USING", "VALUES",
    "VIEW", "WHEN", "WHERE", "WITH");
  /**
   * Upper-case word to keyword token: each SqlCommonKeywords constant, plus a new token for each
   * reserved word left over.
   */
  private static final Map<String, SqlKeywordTokenType> KEYWORDS = new HashMap<>();
  private static final Map<String, IElementType> OPERATORS = new HashMap<>();

  static {
    // Every public field of SqlCommonKeywords must hold a SqlKeywordTokenType, or the cast fails
    // and the class cannot load; each is keyed by its toString.
    for (java.lang.reflect.Field field : SqlCommonKeywords.class.getFields()) {
      try {
        SqlKeywordTokenType type = (SqlKeywordTokenType)field.get(null);
        KEYWORDS.put(type.toString(), type);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
    // computeIfAbsent keeps a token already keyed under the word and makes a new one only for the
    // remaining words.
    for (String word : RESERVED) KEYWORDS.computeIfAbsent(word, SqlKeywordTokenType::new);
    for (java.lang.reflect.Field field : SqlCommonTokens.class.getFields()) {
      try {
        if (field.get(null) instanceof IElementType type) OPERATORS.put(type.toString(), type);
      }
      catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private final Set<String> myDialectWords;
  private final boolean myTsql;
  private CharSequence myBuffer = "";
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  @Nullable private IElementType myTokenType;

  public SqlLexer(@Nullable Language dialect) {
    // Only an MsDialectBase dialect counts as T-SQL; a null dialect does not.
    myTsql = dialect instanceof MsDialectBase;
    myDialectWords = myTsql ? Set.of("TRY", "CATCH", "GO") : Set.of();
  }

  /** The keyword token of the word, for the dialect of the lexer; null for a word that is a name. */
  @Nullable IElementType keyword(@NotNull String word) {
    String upper = word.toUpperCase(Locale.ROOT);
    if (myDialectWords.contains(upper)) return upper.equals("GO") ? MsTypes.MSSQL_GO : upper.equals("TRY") ? MsTypes.MSSQL_TRY : MsTypes.MSSQL_CATCH;
    // A word outside RESERVED is a name even when KEYWORDS holds it: exception lexes as SQL_IDENT,
    // since EXCEPTION is absent from RESERVED.
    return RESERVED.contains(upper) ? KEYWORDS.get(upper) : null;
  }

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myBufferEnd = endOffset;
    myEnd = startOffset;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myEnd;
  }

  @Override
  public void advance() {
    myStart = myEnd;
    if (myStart >= myBufferEnd) {
      myTokenType = null;
      return;
    }
    char c = charAt(myStart);
    int i = myStart + 1;
    if (Character.isWhitespace(c)) {
      while (Character.isWhitespace(charAt(i))) i++;
      myTokenType = SqlTokens.SQL_WHITE_SPACE;
    }
    else if (c == '-' && charAt(i) == '-') {
      while (i < myBufferEnd && charAt(i) != '\n') i++;
      myTokenType = SqlTokens.SQL_LINE_COMMENT;
    }
    else if (c == '/' && charAt(i) == '*') {
      int close = myBuffer.toString().indexOf("*/", i + 1);
      i = close < 0 || close + 2 > myBufferEnd ? myBufferEnd : close + 2;
      myTokenType = SqlTokens.SQL_BLOCK_COMMENT;
    }
    else if ((c == 'N' || c == 'n' || c == 'E' || c == 'e') && charAt(i) == '\'' || c == '\'') {
      // For N'x' or E'x' the scan starts at the quote after the letter, while the token still
      // begins at the letter.
      i = quoted(c == '\'' ? myStart : i, '\'');
      myTokenType = SqlTokens.SQL_STRING;
    }
    else if (c == '"' || c == '`' || c == '[' && myTsql) {
      i = quoted(myStart, c == '[' ? ']' : c);
      myTokenType = SqlTokens.SQL_IDENT;
    }
    else if (Character.isDigit(c) || c == '.' && Character.isDigit(charAt(i))) {
      while (Character.isDigit(charAt(i)) || charAt(i) == '.') i++;
      // An exponent needs a digit after e, or a sign and then a digit: 1e5 and 1e+5 take it, while
      // in 1ex the number stops before e.
      if ((charAt(i) == 'e' || charAt(i) == 'E') && (Character.isDigit(charAt(i + 1)) || "+-".indexOf(charAt(i + 1)) >= 0 && Character.isDigit(charAt(i + 2)))) {
        i += 2;
        while (Character.isDigit(charAt(i))) i++;
      }
      myTokenType = SqlTokens.SQL_NUMBER;
    }
    else if (Character.isLetter(c) || c == '_' || myTsql && (c == '@' || c == '#')) {
      while (Character.isLetterOrDigit(charAt(i)) || "_$#@".indexOf(charAt(i)) >= 0 && i < myBufferEnd) i++;
      // The whole run of letters, digits and _ $ # @ is looked up, so select1 is a name.
      IElementType keyword = keyword(myBuffer.subSequence(myStart, i).toString());
      myTokenType = keyword != null ? keyword : SqlTokens.SQL_IDENT;
    }
    else {
      myTokenType = SqlTokens.SQL_BAD_CHARACTER;
      // A two-character operator wins: <= gives SQL_OP_LE, not < followed by =. When neither
      // lookup matches, the token is a one-character bad character.
      IElementType two = myStart + 2 <= myBufferEnd ? OPERATORS.get(myBuffer.subSequence(myStart, myStart + 2).toString()) : null;
      IElementType one = OPERATORS.get(String.valueOf(c));
      if (two != null) {
        myTokenType = two;
        i = myStart + 2;
      }
      else if (one != null) myTokenType = one;
    }
    myEnd = i;
  }

  /** The end of the text quoted from the offset on; a doubled quote stays inside, an unclosed one runs to the end. */
  private int quoted(int start, char quote) {
    // A doubled quote is stepped over as a pair: for 'it''s' the scan returns just past the last
    // quote. With ] no pair is checked, so the first ] ends the name.
    int i = start + 1;
    while (i < myBufferEnd) {
      if (charAt(i) != quote) i++;
      else if (quote != ']' && charAt(i + 1) == quote) i += 2;
      else return i + 1;
    }
    return myBufferEnd;
  }

  private char charAt(int i) {
    return i < myBufferEnd ? myBuffer.charAt(i) : '\0';
  }
}
