// Stand-in for the IDE platform's RunnerLayoutUi: only what this project calls.
package com.intellij.execution.ui;

public interface RunnerLayoutUi {
  /**
   * Null here; the platform gives a content manager.
   */
  default com.intellij.ui.content.ContentManager getContentManager() {
    return null;
  }
}
