// Stand-in for the IDE platform's CommonCodeStyleSettings: only what this project calls.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
  public boolean BINARY_OPERATION_SIGN_ON_NEXT_LINE = false;
}
