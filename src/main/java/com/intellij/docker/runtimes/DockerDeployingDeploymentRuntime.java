package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.docker.agent.terminal.pipe.DockerTerminalPipe;

import org.jetbrains.annotations.NotNull;

/** A deployment that is still under way; it cannot be deployed again until it ends. It shows its log and can be stopped. */
public abstract class DockerDeployingDeploymentRuntime extends DockerDeploymentRuntimeBase {
  private final String myApplicationName;
  private final DockerRuntimeContext myContext;

  protected DockerDeployingDeploymentRuntime(@NotNull String applicationName, @NotNull DockerRuntimeContext context) {
    // Reported as DEPLOYED from the start, even though the deployment is still under way. It has
    // no parent, so it never lies under another runtime.
    super(DockerDeploymentStatus.DEPLOYED, null);
    myApplicationName = applicationName;
    myContext = context;
  }

  public @NotNull String getApplicationName() {
    return myApplicationName;
  }

  public @NotNull DockerRuntimeContext getContext() {
    return myContext;
  }

  /** The output of the deployment so far. */
  public abstract @NotNull DockerTerminalPipe getDeployLogPipe();

  /** Cancels the deployment. */
  public abstract void stopDeploy();
}
