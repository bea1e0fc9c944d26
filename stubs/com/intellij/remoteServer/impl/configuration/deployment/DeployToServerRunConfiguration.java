// Stand-in for the IDE platform's DeployToServerRunConfiguration: a run configuration that deploys a source to a server.
package com.intellij.remoteServer.impl.configuration.deployment;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public class DeployToServerRunConfiguration<S, D> implements RunConfiguration {
  private final String myName;
  private final String myServerName;
  private final DeploymentSource myDeploymentSource;
  private final D myDeploymentConfiguration;

  public DeployToServerRunConfiguration(String name, String serverName, DeploymentSource source, D deploymentConfiguration) {
    myName = name;
    myServerName = serverName;
    myDeploymentSource = source;
    myDeploymentConfiguration = deploymentConfiguration;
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
