// Stand-in for the IDE platform's CodeStyleSettingsCustomizableOptions: only what this project calls.
package com.intellij.psi.codeStyle;

public final class CodeStyleSettingsCustomizableOptions {
  private static final CodeStyleSettingsCustomizableOptions INSTANCE = new CodeStyleSettingsCustomizableOptions();

  public final String WRAPPING_KEEP = "Keep when reformatting";

  public static CodeStyleSettingsCustomizableOptions getInstance() {
    return INSTANCE;
  }
}
