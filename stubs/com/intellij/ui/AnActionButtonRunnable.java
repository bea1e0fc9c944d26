// Stand-in for the IDE platform's AnActionButtonRunnable: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;

@FunctionalInterface
public interface AnActionButtonRunnable {
  /** The platform hands the toolbar button that was pressed. */
  void run(AnActionButton button);

  default void run(AnActionEvent e) {
    run((AnActionButton)null);
  }
}
