package com.intellij.database.run.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import org.jetbrains.annotations.NotNull;

/**
 * Debugs the routine of a source file. The routine debugger is not in the build, so the action stays disabled.
 */
public class DebugRoutineAction extends DumbAwareAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    // Always disabled, so the action is never performed from the UI.
    e.getPresentation().setEnabled(false);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
