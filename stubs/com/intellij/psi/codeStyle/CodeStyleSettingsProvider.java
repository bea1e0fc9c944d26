// Stand-in for the IDE platform's CodeStyleSettingsProvider: only what this project calls.
package com.intellij.psi.codeStyle;

import com.intellij.application.options.CodeStyleAbstractConfigurable;

public abstract class CodeStyleSettingsProvider {
  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    return null;
  }

  public String getConfigurableDisplayName() {
    return null;
  }

  public abstract CodeStyleAbstractConfigurable createConfigurable(CodeStyleSettings settings, CodeStyleSettings modelSettings);
}
