// Stand-in for the IDE platform's IndentOptionsEditor: only what this project calls.
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

/**
 * In this stub the four values live in plain fields with no form, unlike the platform's editor,
 * which shows them in Swing controls.
 */
public class IndentOptionsEditor {
  private int myIndentSize = 4;
  private int myContinuationIndentSize = 8;
  private int myTabSize = 4;
  private boolean myUseTabCharacter;

  public void reset(CommonCodeStyleSettings.IndentOptions options) {
    myIndentSize = options.INDENT_SIZE;
    myContinuationIndentSize = options.CONTINUATION_INDENT_SIZE;
    myTabSize = options.TAB_SIZE;
    myUseTabCharacter = options.USE_TAB_CHARACTER;
  }

  public void apply(CommonCodeStyleSettings.IndentOptions options) {
    options.INDENT_SIZE = myIndentSize;
    options.CONTINUATION_INDENT_SIZE = myContinuationIndentSize;
    options.TAB_SIZE = myTabSize;
    options.USE_TAB_CHARACTER = myUseTabCharacter;
  }

  public boolean isModified(CommonCodeStyleSettings.IndentOptions options) {
    return options.INDENT_SIZE != myIndentSize || options.CONTINUATION_INDENT_SIZE != myContinuationIndentSize ||
           options.TAB_SIZE != myTabSize || options.USE_TAB_CHARACTER != myUseTabCharacter;
  }
}
