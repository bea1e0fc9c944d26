package com.intellij.sql.formatter.settings;

import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;

/**
 * The tabs of the SQL code style page; a tab that shows one of the platform's common kinds of settings
 * names it in {@link #commonType}.
 */
public enum SqlCodeStyleSettingsType {
  /**
   * Null for tabs that hold SQL options of their own rather than one of the platform's common
   * kinds.
   */
  CASE_SETTINGS(null),
  QUERIES_SETTINGS(null),
  DDL_SETTINGS(null),
  CODE_SETTINGS(null),
  EXPRESSIONS_SETTINGS(null),
  INDENT_SETTINGS(LanguageCodeStyleSettingsProvider.SettingsType.INDENT_SETTINGS),
  WRAPPING_SETTINGS(LanguageCodeStyleSettingsProvider.SettingsType.WRAPPING_AND_BRACES_SETTINGS);

  public final LanguageCodeStyleSettingsProvider.SettingsType commonType;

  SqlCodeStyleSettingsType(LanguageCodeStyleSettingsProvider.SettingsType commonType) {
    this.commonType = commonType;
  }
}
