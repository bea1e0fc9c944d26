// Stand-in for the IDE platform's CommonCodeStyleSettings: only what this project calls.
package com.intellij.psi.codeStyle;

public class CommonCodeStyleSettings {
  public boolean BINARY_OPERATION_SIGN_ON_NEXT_LINE = false;

  public static class IndentOptions {
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
    public int TAB_SIZE = 4;
    public boolean USE_TAB_CHARACTER = false;
  }
}
