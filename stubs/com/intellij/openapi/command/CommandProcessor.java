// Stand-in for the IDE platform's CommandProcessor: only what this project calls; a command just runs.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class CommandProcessor {
  private static final CommandProcessor INSTANCE = new CommandProcessor();

  public static CommandProcessor getInstance() {
    return INSTANCE;
  }

  public void executeCommand(Project project, Runnable runnable, String name, Object groupId) {
    runnable.run();
  }
}
