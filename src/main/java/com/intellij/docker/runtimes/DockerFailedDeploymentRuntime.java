package com.intellij.docker.runtimes;

import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A deployment that failed: its error, and where it was made from. */
public abstract class DockerFailedDeploymentRuntime extends DeploymentRuntime {
  /**
   * Extends DeploymentRuntime directly rather than the Docker bases, so a failed deployment has no
   * status and no parent.
   */
  private final String myApplicationName;
  private final DockerRuntimeContext myContext;

  protected DockerFailedDeploymentRuntime(@NotNull String applicationName, @NotNull DockerRuntimeContext context) {
    myApplicationName = applicationName;
    myContext = context;
  }

  public @NotNull String getApplicationName() {
    return myApplicationName;
  }

  public @NotNull DockerRuntimeContext getContext() {
    return myContext;
  }

  /**
   * Must never be null. It is the text shown for the failure.
   */
  public abstract @NotNull String getErrorMessage();

  /** Where the failed deployment was made from; nowhere by default. */
  public @Nullable Navigatable computeNavigatable(@Nullable Project project) {
    return null;
  }
}
