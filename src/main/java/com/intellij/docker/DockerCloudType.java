package com.intellij.docker;

import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurator;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

import org.jetbrains.annotations.NotNull;

/** The kind of server that is a Docker engine; its deployments run containers. */
public final class DockerCloudType extends ServerType<DockerCloudConfiguration> {
  private static final DockerCloudType INSTANCE = new DockerCloudType();

  private DockerCloudType() {
    super("docker");
  }

  public static @NotNull DockerCloudType getInstance() {
    return INSTANCE;
  }

  /** The settings editor of a Docker server. */
  public @NotNull DockerCloudConfigurable createServerConfigurable(@NotNull DockerCloudConfiguration configuration) {
    return new DockerCloudConfigurable(configuration);
  }

  public @NotNull DeploymentConfigurator<DockerDeploymentConfiguration, DockerCloudConfiguration> createDeploymentConfigurator(Project project) {
    return new DeploymentConfigurator<>() {
      @Override
      public DockerDeploymentConfiguration createDefaultConfiguration(DeploymentSource source) {
        return new DockerDeploymentConfiguration();
      }
    };
  }
}
