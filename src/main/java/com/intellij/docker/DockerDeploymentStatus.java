package com.intellij.docker;

import com.intellij.docker.runtimes.DockerDeploymentRuntimeBase;
import com.intellij.remoteServer.runtime.Deployment;

import org.jetbrains.annotations.Nullable;

/** What a Docker node of the services view stands for now: something the engine has, an image, or a thing removed. */
public enum DockerDeploymentStatus {
  DEPLOYED, IMAGE, DELETED;

  /** Whether the deployment's Docker runtime is in this state. */
  public boolean matches(@Nullable Deployment deployment) {
    // A null deployment, or one whose runtime is no Docker runtime, matches no status.
    return deployment != null && deployment.getRuntime() instanceof DockerDeploymentRuntimeBase runtime && runtime.getStatus() == this;
  }
}
