package com.intellij.sql.formatter.settings;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;

/**
 * Finds the SQL code style of a language in a set of code style settings.
 */
public final class SqlCodeStyles {
  private SqlCodeStyles() {
  }

  /** No dialect has a style class of its own in this build, so every SQL language is given the general style. */
  public static SqlCodeStyleSettings pickSqlSettings(CodeStyleSettings rootSettings, Language language) {
    return rootSettings.getCustomSettings(SqlCodeStyleSettings.class);
  }
}
