// Stand-in for the IDE platform's CommandProcessor: only what this project calls; a command runs at once.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  /**
   * Name and group are ignored; nothing is recorded for undo.
   */
  public void executeCommand(Project project, Runnable command, String name, Object groupId) {
    command.run();
  }

  /** Runs the action as part of the current command's undo step. */
  public void runUndoTransparentAction(Runnable action) {
    action.run();
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId, com.intellij.openapi.editor.Document document) {
    command.run();
  }

  public void executeCommand(Project project, Runnable command, String name, Object groupId, UndoConfirmationPolicy policy) {
    command.run();
  }
}
