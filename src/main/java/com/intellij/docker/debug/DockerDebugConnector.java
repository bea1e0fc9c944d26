package com.intellij.docker.debug;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.debug.DebugConnector;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Attaches a debugger to a Docker deployment; it tells how the deployment must change for that. */
public abstract class DockerDebugConnector<D> extends DebugConnector<D, Object> {
  /**
   * May be null: this connector then offers no transformer for the task.
   */
  public abstract @Nullable DebugDeploymentTransformer<D> getDeploymentTransformer(@NotNull DeploymentTask<DockerDeploymentConfiguration> task);
}
