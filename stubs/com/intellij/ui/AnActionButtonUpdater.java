// Stand-in for the IDE platform's AnActionButtonUpdater: only what this project calls.
package com.intellij.ui;

import com.intellij.openapi.actionSystem.AnActionEvent;

@FunctionalInterface
public interface AnActionButtonUpdater {
  boolean isEnabled(AnActionEvent e);
}
