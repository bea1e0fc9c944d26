// Stand-in for the IDE platform's DisplayPriority: only what this project calls.
package com.intellij.psi.codeStyle;

public enum DisplayPriority {
  OTHER_SETTINGS
}
