// Stand-in for the IDE platform's JBUIScale: only what this project calls.
package com.intellij.ui.scale;

public final class JBUIScale {
  private JBUIScale() {
  }

  /** No HiDPI scaling here. */
  public static int scale(int value) {
    return value;
  }
}
