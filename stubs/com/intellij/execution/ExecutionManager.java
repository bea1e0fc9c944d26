// Stand-in for the IDE platform's ExecutionManager: the processes run from a project; none run under this stand-in.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.project.Project;

public class ExecutionManager {
  private static final ExecutionManager INSTANCE = new ExecutionManager();

  public static ExecutionManager getInstance(Project project) {
    ExecutionManager manager = project.getService(ExecutionManager.class);
    return manager != null ? manager : INSTANCE;
  }

  public ProcessHandler[] getRunningProcesses() {
    return new ProcessHandler[0];
  }
}
