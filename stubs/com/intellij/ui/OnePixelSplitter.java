// Stand-in for the IDE platform's OnePixelSplitter: only what this project calls.
package com.intellij.ui;

public class OnePixelSplitter extends com.intellij.openapi.ui.Splitter {
  public OnePixelSplitter(boolean vertical, float proportion) {
    super(vertical, proportion);
  }
}
