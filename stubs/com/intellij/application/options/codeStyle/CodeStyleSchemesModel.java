// Stand-in for the IDE platform's CodeStyleSchemesModel: only what this project calls.
package com.intellij.application.options.codeStyle;

import com.intellij.psi.codeStyle.CodeStyleSettings;

public class CodeStyleSchemesModel {
  /** The copy of a scheme's settings that the settings pages edit. */
  public static class ModelSettings extends CodeStyleSettings {
  }
}
