// Stand-in for the IDE platform's DefaultArrangementSettingsSerializer: only what this project calls.
package com.intellij.psi.codeStyle.arrangement;

import com.intellij.psi.codeStyle.arrangement.std.StdArrangementSettings;

public class DefaultArrangementSettingsSerializer implements ArrangementSettingsSerializer {
  private final StdArrangementSettings myDefaultSettings;

  public DefaultArrangementSettingsSerializer(StdArrangementSettings defaultSettings) {
    myDefaultSettings = defaultSettings;
  }
}
