// Stand-in for the IDE platform's ExecutionUtil: only what this project calls.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

public final class ExecutionUtil {
  private static final Logger LOG = Logger.getInstance(ExecutionUtil.class);

  private ExecutionUtil() {
  }

  /** Tells the user a run failed; here it is logged. */
  public static void handleExecutionError(Project project, String toolWindowId, RunProfile runProfile, Throwable e) {
    LOG.warn("Cannot run: " + e.getMessage());
  }
}
