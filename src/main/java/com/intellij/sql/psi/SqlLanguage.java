package com.intellij.sql.psi;

import com.intellij.lang.Language;

/**
 * The SQL language that every SQL dialect is a kind of.
 */
public final class SqlLanguage extends Language {
  /**
   * The only instance, since the constructor is private. Its language id is "SQL".
   */
  public static final SqlLanguage INSTANCE = new SqlLanguage();

  private SqlLanguage() {
    super("SQL");
  }
}
