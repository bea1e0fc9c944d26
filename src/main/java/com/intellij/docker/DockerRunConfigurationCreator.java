/*
 * Creates a run configuration that deploys the given source to the given Docker server with the
 * given deployment configuration, through the project's deployment configuration manager. It then
 * starts that configuration with the default Run executor. The created settings are returned to
 * the caller.
 */
package com.intellij.docker;

import com.intellij.execution.ProgramRunnerUtil;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.executors.DefaultRunExecutor;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfigurationManager;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

import org.jetbrains.annotations.NotNull;

/** Makes a Docker deployment run configuration of a project and runs it. */
public class DockerRunConfigurationCreator {
  private final Project myProject;

  public DockerRunConfigurationCreator(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull RunnerAndConfigurationSettings setupAndFireDeployment(@NotNull DeploymentSource source,
                                                                        @NotNull DockerDeploymentConfiguration configuration,
                                                                        @NotNull RemoteServer<DockerCloudConfiguration> server) {
    RunnerAndConfigurationSettings settings = DeploymentConfigurationManager.getInstance(myProject)
      .createConfiguration(DockerCloudType.getInstance(), server, source, configuration);
    // The run is started with the default Run executor before the settings are returned.
    ProgramRunnerUtil.executeConfiguration(settings, DefaultRunExecutor.getRunExecutorInstance());
    return settings;
  }
}
