/*
 * Makes one token per advance call. start stores the buffer and end offset and reads the first
 * token at once. Each later advance begins where the previous token ended, picks a branch by the
 * first character and records the type and end through set. No state is carried between tokens, so
 * getState is always 0 and the initial state is ignored. Line comments come out as white space.
 */
package com.intellij.sql.dialects.h2;

import com.intellij.lexer.Lexer;
import com.intellij.psi.tree.IElementType;
import com.intellij.sql.psi.SqlCommonTokens;
import com.intellij.sql.psi.SqlTokens;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Locale;
import java.util.Set;

/**
 * Splits H2 SQL into tokens: white space, names (plain or in double quotes), keywords, strings, numbers, comments and
 * punctuation. A null token type marks the end of the text.
 */
public class H2Lexer extends Lexer {
  /** The words H2 reserves, and the ordering words of index and key column lists. */
  private static final Set<String> KEYWORDS = Set.of(
    "ALL", "AND", "ANY", "ARRAY", "AS", "ASC", "ASYMMETRIC", "AUTHORIZATION", "BETWEEN", "BOTH", "CASE", "CAST", "CHECK",
    "CONSTRAINT", "CROSS", "CURRENT_CATALOG", "CURRENT_DATE", "CURRENT_PATH", "CURRENT_ROLE", "CURRENT_SCHEMA",
    "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURRENT_USER", "DAY", "DEFAULT", "DESC", "DISTINCT", "ELSE", "END", "EXCEPT",
    "EXISTS", "FALSE", "FETCH", "FOR", "FOREIGN", "FROM", "FULL", "GROUP", "GROUPS", "HAVING", "HOUR", "IF", "ILIKE", "IN",
    "INNER", "INTERSECT", "INTERVAL", "IS", "JOIN", "KEY", "LEADING", "LEFT", "LIKE", "LIMIT", "LOCALTIME", "LOCALTIMESTAMP",
    "MINUS", "MINUTE", "MONTH", "NATURAL", "NOT", "NULL", "NULLS", "OFFSET", "ON", "OR", "ORDER", "OVER", "PARTITION",
    "PRIMARY", "QUALIFY", "RANGE", "REGEXP", "RIGHT", "ROW", "ROWNUM", "ROWS", "SECOND", "SELECT", "SESSION_USER", "SET",
    "SOME", "SYMMETRIC", "SYSTEM_USER", "TABLE", "TO", "TOP", "TRAILING", "TRUE", "UESCAPE", "UNION", "UNIQUE", "UNKNOWN",
    "USER", "USING", "VALUE", "VALUES", "WHEN", "WHERE", "WINDOW", "WITH", "YEAR", "_ROWID_");

  /**
   * Empty until start is called, so getBufferSequence has a value to return before any text is
   * given.
   */
  private CharSequence myBuffer = "";
  private int myEnd;
  private int myTokenStart;
  private int myTokenEnd;
  private IElementType myTokenType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    // advance takes the previous token's end as the next start, so this makes the first token
    // begin at startOffset.
    myTokenEnd = startOffset;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public @Nullable IElementType getTokenType() {
    return myTokenType;
  }

  @Override
  public int getTokenStart() {
    return myTokenStart;
  }

  @Override
  public int getTokenEnd() {
    return myTokenEnd;
  }

  @Override
  public @NotNull CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }

  @Override
  public void advance() {
    int i = myTokenStart = myTokenEnd;
    // Past the end, the type is null and start equals end, so any further call keeps reporting the
    // end.
    if (i >= myEnd) {
      myTokenType = null;
      return;
    }
    char c = myBuffer.charAt(i);
    if (Character.isWhitespace(c)) {
      while (i < myEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
      set(SqlTokens.SQL_WHITE_SPACE, i);
    }
    else if (Character.isLetter(c) || c == '_') {
      while (i < myEnd && (Character.isLetterOrDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '_' || myBuffer.charAt(i) == '$')) i++;
      // Upper-casing with the root locale lets "select" match the keyword set. '$' counts only
      // after the first character, so "a$b" is one name.
      String word = myBuffer.subSequence(myTokenStart, i).toString().toUpperCase(Locale.ROOT);
      set(KEYWORDS.contains(word) ? SqlTokens.SQL_KEYWORD : SqlTokens.SQL_IDENT, i);
    }
    else if (c == '"' || c == '\'') {
      set(c == '"' ? SqlTokens.SQL_IDENT : SqlTokens.SQL_STRING, quoted(i, c));
    }
    else if (Character.isDigit(c)) {
      while (i < myEnd && (Character.isDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '.')) i++;
      set(SqlTokens.SQL_NUMBER, i);
    }
    else if (c == '-' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '-') {
      while (i < myEnd && myBuffer.charAt(i) != '\n') i++;
      set(SqlTokens.SQL_WHITE_SPACE, i);
    }
    else if (c == '/' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '*') {
      i += 2;
      while (i < myEnd && !(myBuffer.charAt(i) == '*' && i + 1 < myEnd && myBuffer.charAt(i + 1) == '/')) i++;
      set(SqlTokens.SQL_BLOCK_COMMENT, Math.min(i + 2, myEnd));
    }
    else {
      set(switch (c) {
        case ',' -> SqlCommonTokens.SQL_COMMA;
        case ';' -> SqlCommonTokens.SQL_SEMICOLON;
        case '.' -> SqlCommonTokens.SQL_DOT;
        case '(' -> SqlCommonTokens.SQL_LEFT_PAREN;
        case ')' -> SqlCommonTokens.SQL_RIGHT_PAREN;
        case '+' -> SqlCommonTokens.SQL_OP_PLUS;
        case '-' -> SqlCommonTokens.SQL_OP_MINUS;
        case '*' -> SqlCommonTokens.SQL_OP_MUL;
        case '/' -> SqlCommonTokens.SQL_OP_DIV;
        case '=' -> SqlCommonTokens.SQL_OP_EQ;
        case '<' -> SqlCommonTokens.SQL_OP_LT;
        case '>' -> SqlCommonTokens.SQL_OP_GT;
        // Any other character, such as '!', becomes a one-character bad token, so lexing still
        // moves forward.
        default -> SqlTokens.SQL_BAD_CHARACTER;
      }, i + 1);
    }
  }

  /** The end of the quoted text that starts at the offset; a doubled quote stays inside, an unclosed one runs to the end. */
  private int quoted(int start, char quote) {
    int i = start + 1;
    while (i < myEnd) {
      if (myBuffer.charAt(i) == quote) {
        // A doubled quote stays part of the text, so 'it''s' is one string token.
        if (i + 1 < myEnd && myBuffer.charAt(i + 1) == quote) i += 2;
        else return i + 1;
      }
      else i++;
    }
    // With no closing quote, the token runs to the end of the text.
    return myEnd;
  }

  private void set(@NotNull IElementType type, int end) {
    myTokenType = type;
    myTokenEnd = end;
  }
}
