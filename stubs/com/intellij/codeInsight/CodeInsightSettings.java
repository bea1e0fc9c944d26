// Stand-in for the IDE platform's CodeInsightSettings: only what this project calls.
package com.intellij.codeInsight;

public class CodeInsightSettings {
  /**
   * This stub keeps one static instance that is never saved or loaded, unlike the platform's
   * persisted settings.
   */
  private static final CodeInsightSettings INSTANCE = new CodeInsightSettings();

  public boolean AUTOINSERT_PAIR_BRACKET = true;
  public boolean JSP_ADD_UNAMBIGIOUS_IMPORTS_ON_THE_FLY = false;

  public static CodeInsightSettings getInstance() {
    return INSTANCE;
  }

  public static final int NO_REFORMAT = 1;
  public static final int INDENT_BLOCK = 2;
  public static final int INDENT_EACH_LINE = 3;
  public static final int REFORMAT_BLOCK = 4;
  public int REFORMAT_ON_PASTE = INDENT_EACH_LINE;
}
