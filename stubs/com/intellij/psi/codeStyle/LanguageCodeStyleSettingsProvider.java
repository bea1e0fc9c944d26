// Stand-in for the IDE platform's LanguageCodeStyleSettingsProvider: only what this project calls.
package com.intellij.psi.codeStyle;

public abstract class LanguageCodeStyleSettingsProvider {
  public enum SettingsType {
    BLANK_LINES_SETTINGS, SPACING_SETTINGS, WRAPPING_AND_BRACES_SETTINGS, INDENT_SETTINGS, COMMENTER_SETTINGS, LANGUAGE_SPECIFIC
  }
}
