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

  /** Runs the environment's profile and shows its console, in place of the content to reuse. */
  public void restartRunProfile(com.intellij.execution.runners.ExecutionEnvironment environment) {
    try {
      com.intellij.execution.configurations.RunProfileState state =
        environment.getRunProfile().getState(environment.getExecutor(), environment);
      ExecutionResult result = state.execute(environment.getExecutor(), null);
      ProcessHandler handler = result.getProcessHandler();
      com.intellij.execution.ui.RunContentManager.getInstance(environment.getProject())
        .showRunContent(new com.intellij.execution.ui.RunContentDescriptor(handler), environment.getContentToReuse());
      handler.startNotify();
    }
    catch (ExecutionException e) {
      com.intellij.openapi.diagnostic.Logger.getInstance(ExecutionManager.class).warn(e);
    }
  }

  public ProcessHandler[] getRunningProcesses() {
    return new ProcessHandler[0];
  }
}
