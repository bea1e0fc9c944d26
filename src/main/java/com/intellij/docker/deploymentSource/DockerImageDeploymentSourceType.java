package com.intellij.docker.deploymentSource;

import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType;

import org.jetbrains.annotations.NotNull;

/** A Docker deployment of an existing image: there is one such source, the image being named by the configuration. */
public final class DockerImageDeploymentSourceType extends DeploymentSourceType<DeploymentSource> {
  /**
   * One shared instance; the private constructor keeps it the only one.
   */
  private static final DockerImageDeploymentSourceType INSTANCE = new DockerImageDeploymentSourceType();
  /**
   * The same source object is returned each time, and it answers with this type.
   */
  private final DeploymentSource mySingletonSource = () -> this;

  private DockerImageDeploymentSourceType() {
    super("DockerImage");
  }

  public static @NotNull DockerImageDeploymentSourceType getInstance() {
    return INSTANCE;
  }

  public @NotNull DeploymentSource getSingletonSource() {
    return mySingletonSource;
  }
}
