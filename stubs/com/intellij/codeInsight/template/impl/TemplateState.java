// Stand-in for the IDE platform's TemplateState: only what this project calls.
package com.intellij.codeInsight.template.impl;

public class TemplateState {
  /**
   * Does nothing here; the platform ends the running live template.
   */
  public void gotoEnd(boolean brokenOff) {
  }
}
