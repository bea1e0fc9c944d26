package com.intellij.database.editor;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;
import org.jetbrains.annotations.NotNull;

/**
 * Runs the routine of a source file. The dialog that asks for the routine's arguments and builds its call is not in
 * the build, so the action stays disabled.
 */
class ExecuteRoutineFromFileAction extends DumbAwareAction {
  @Override
  public void update(@NotNull AnActionEvent e) {
    // The action is disabled in every context, and actionPerformed does nothing.
    e.getPresentation().setEnabled(false);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
