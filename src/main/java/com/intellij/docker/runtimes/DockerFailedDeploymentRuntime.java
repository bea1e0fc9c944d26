package com.intellij.docker.runtimes;

import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A deployment that failed: its error, and where it was made from. */
public class DockerFailedDeploymentRuntime extends DeploymentRuntime {
  private final String myErrorMessage;
  private final Navigatable mySource;

  public DockerFailedDeploymentRuntime(@NotNull String errorMessage, @Nullable Navigatable source) {
    myErrorMessage = errorMessage;
    mySource = source;
  }

  public @NotNull String getErrorMessage() {
    return myErrorMessage;
  }

  public @Nullable Navigatable computeNavigatable(@Nullable Project project) {
    return mySource;
  }
}
