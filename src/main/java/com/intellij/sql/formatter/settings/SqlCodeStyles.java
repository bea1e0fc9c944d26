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
    // The language is not used; every language gets the one instance of the settings.
    return rootSettings.getCustomSettings(SqlCodeStyleSettings.class);
  }

  /** The SQL style of the dialect in the project's settings. */
  public static SqlCodeStyleSettings getSqlSettings(com.intellij.openapi.project.Project project, Language language) {
    // A null name gives the project's own settings.
    return pickSqlSettings(getSettings(project, null), language);
  }

  /**
   * Weak keys let the settings of a project go once nothing else refers to the project.
   */
  private static final java.util.Map<com.intellij.openapi.project.Project, CodeStyleSettings> ourProjectSettings = new java.util.WeakHashMap<>();

  /**
   * The code style settings of the name in the project (the project's own when no name is given). Only the project's
   * own settings are kept here, so every name gives them.
   */
  public static CodeStyleSettings getSettings(com.intellij.openapi.project.Project project, @org.jetbrains.annotations.Nullable String styleName) {
    // The lock ensures two threads asking for the same project get one and the same settings
    // object.
    synchronized (ourProjectSettings) {
      return ourProjectSettings.computeIfAbsent(project, p -> new CodeStyleSettings());
    }
  }
}
