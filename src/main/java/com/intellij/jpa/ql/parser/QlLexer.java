package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.JpqlLanguage;
import com.intellij.psi.tree.IElementType;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Keyword tables of the query dialects. Keywords are matched ignoring case, as the languages do.
 */
public final class QlLexer {
  /** One token type per keyword, shared by the dialects' tables, so that a keyword is the same token in each. */
  private static final Map<String, IElementType> ALL_KEYWORDS = new java.util.HashMap<>();

  /**
   * The tables nest: EJB words are in every dialect, JPA words in JPA and HQL, and HQL words only
   * in HQL.
   */
  private static final String[] EJB_WORDS = {
    "ABS", "AND", "AS", "ASC", "AVG", "BETWEEN", "BIT_LENGTH", "BY", "CHAR_LENGTH", "CHARACTER_LENGTH", "CONCAT", "COUNT",
    "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "DESC", "DISTINCT", "EMPTY", "FALSE", "FROM", "IN", "IS", "LENGTH",
    "LIKE", "LOCATE", "LOWER", "MAX", "MEMBER", "MIN", "MOD", "NEW", "NOT", "NULL", "OBJECT", "OF", "OR", "ORDER",
    "POSITION", "SELECT", "SQRT", "SUBSTRING", "SUM", "TRIM", "TRUE", "UNKNOWN", "UPPER", "WHERE"};

  private static final String[] JPA_WORDS = {
    "ALL", "ANY", "BOTH", "CASE", "CLASS", "COALESCE", "DELETE", "ELSE", "END", "ENTRY", "ESCAPE", "EXISTS", "FETCH",
    "GROUP", "HAVING", "INDEX", "INNER", "JOIN", "KEY", "LEADING", "LEFT", "NULLIF", "OUTER", "SET", "SIZE", "SOME",
    "THEN", "TRAILING", "TYPE", "UPDATE", "VALUE", "WHEN"};

  private static final String[] HQL_WORDS = {
    "ELEMENTS", "FULL", "INDICES", "INSERT", "INTO", "RIGHT", "WITH"};

  /** Keywords that may also stand as names, such as an alias or an attribute called {@code value}. */
  private static final Set<String> OPTIONAL_KEYWORDS = Set.of(
    "CLASS", "ELEMENTS", "ENTRY", "INDEX", "INDICES", "KEY", "OBJECT", "SIZE", "TYPE", "VALUE");

  /**
   * These must follow ALL_KEYWORDS and the word arrays. Static initializers run in text order, so
   * keyword() would otherwise meet a null map.
   */
  public static final Map<String, IElementType> EJB_KEYWORDS = keywords(EJB_WORDS);
  public static final Map<String, IElementType> JPA_KEYWORDS = keywords(EJB_WORDS, JPA_WORDS);
  public static final Map<String, IElementType> HQL_KEYWORDS = keywords(EJB_WORDS, JPA_WORDS, HQL_WORDS);

  private QlLexer() {
  }

  public static boolean isOptionalKeyword(String name) {
    // Upper-casing uses a fixed locale so that "index" still matches under a Turkish default
    // locale, where i would become a dotted capital I.
    return OPTIONAL_KEYWORDS.contains(name.toUpperCase(java.util.Locale.ENGLISH));
  }

  /** The token type of the keyword (upper case). */
  public static synchronized IElementType keyword(String word) {
    // Synchronized because the map is a plain HashMap shared by every caller. Keys are
    // case-sensitive, so keyword("sum") would create a second type distinct from SUM.
    return ALL_KEYWORDS.computeIfAbsent(word, w -> new IElementType(w, JpqlLanguage.JPQL));
  }

  /** Whether the token type is one of the keywords. */
  public static synchronized boolean isKeyword(IElementType type) {
    // The check is by identity. A type that merely shares a keyword's debug name is not counted;
    // only the shared instance is.
    return type != null && ALL_KEYWORDS.get(type.getDebugName()) == type;
  }

  private static Map<String, IElementType> keywords(String[]... tables) {
    // The case-insensitive order lets a lookup of "select" or "Select" find SELECT without
    // upper-casing the text.
    Map<String, IElementType> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    for (String[] table : tables) {
      for (String word : table) {
        // A word that appears in several tables maps to the same shared type each time.
        result.put(word, keyword(word));
      }
    }
    // Returned read-only, since the tables are shared statics used by every lexer.
    return Collections.unmodifiableMap(result);
  }
}
