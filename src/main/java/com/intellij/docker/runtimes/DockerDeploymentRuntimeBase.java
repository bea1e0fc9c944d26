package com.intellij.docker.runtimes;

import com.intellij.docker.DockerDeploymentStatus;
import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Docker runtime with a state and, for a part of a compose application, the runtime it lies under. */
public abstract class DockerDeploymentRuntimeBase extends DockerRuntimeBase {
  private final @Nullable DockerRuntimeBase myParent;
  /**
   * Volatile, so a status set on one thread (for example DELETED after a removal) is seen by
   * readers on other threads.
   */
  private volatile @NotNull DockerDeploymentStatus myStatus;

  protected DockerDeploymentRuntimeBase(@NotNull DockerDeploymentStatus status, @Nullable DockerRuntimeBase parent) {
    myStatus = status;
    myParent = parent;
  }

  public @NotNull DockerDeploymentStatus getStatus() {
    return myStatus;
  }

  protected void setStatus(@NotNull DockerDeploymentStatus status) {
    myStatus = status;
  }

  @Override
  public @Nullable DeploymentRuntime getParent() {
    // Null for a runtime that lies under nothing.
    return myParent;
  }
}
