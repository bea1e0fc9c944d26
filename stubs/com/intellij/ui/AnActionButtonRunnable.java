// Stand-in for the IDE platform's AnActionButtonRunnable: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;

@FunctionalInterface
public interface AnActionButtonRunnable {
  void run(AnActionEvent e);
}
