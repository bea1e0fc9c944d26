// Stand-in for the IDE platform's DeployToServerRunConfiguration: a run configuration that deploys a source to a server.
package com.intellij.remoteServer.impl.configuration.deployment;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public class DeployToServerRunConfiguration<S, D> implements RunConfiguration {
  private final String myName;
  private final String myServerName;
  private final DeploymentSource myDeploymentSource;
  private final D myDeploymentConfiguration;
  private com.intellij.openapi.project.Project myProject;
  private com.intellij.remoteServer.configuration.RemoteServer<?> myServer;

  /**
   * Leaves project and server null, though platform run configurations always have a project.
   */
  public DeployToServerRunConfiguration(String name, String serverName, DeploymentSource source, D deploymentConfiguration) {
    myName = name;
    myServerName = serverName;
    myDeploymentSource = source;
    myDeploymentConfiguration = deploymentConfiguration;
  }

  /** A configuration of the project that deploys to the server. */
  public DeployToServerRunConfiguration(com.intellij.openapi.project.Project project, String name,
                                        com.intellij.remoteServer.configuration.RemoteServer<?> server, DeploymentSource source, D deploymentConfiguration) {
    this(name, server.getName(), source, deploymentConfiguration);
    myProject = project;
    myServer = server;
  }

  @Override
  public com.intellij.openapi.project.Project getProject() {
    return myProject;
  }

  /** The server the host deploys to, where the configuration knows it (the host finds it by its name). */
  public com.intellij.remoteServer.configuration.RemoteServer<?> getServer() {
    return myServer;
  }

  @Override
  public String getName() {
    return myName;
  }

  public String getServerName() {
    return myServerName;
  }

  public DeploymentSource getDeploymentSource() {
    return myDeploymentSource;
  }

  public D getDeploymentConfiguration() {
    return myDeploymentConfiguration;
  }
}
