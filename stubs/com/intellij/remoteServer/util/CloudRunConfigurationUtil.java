// Stand-in for the IDE platform's CloudRunConfigurationUtil: only what this project calls.
package com.intellij.remoteServer.util;

import com.intellij.execution.RunManager;
import com.intellij.openapi.module.Module;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.ServerConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentConfiguration;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration;

public final class CloudRunConfigurationUtil {
  private CloudRunConfigurationUtil() {
  }

  /** Makes a run configuration that deploys the source to the account and adds it to the project's run manager. */
  public static DeployToServerRunConfiguration<ServerConfiguration, DeploymentConfiguration> createRunConfiguration(
    RemoteServer<?> account, Module module, DeploymentSource source, DeploymentConfiguration deploymentConfiguration) {
    DeployToServerRunConfiguration<ServerConfiguration, DeploymentConfiguration> configuration =
      new DeployToServerRunConfiguration<>(module.getName(), account == null ? null : account.getName(), source, deploymentConfiguration);
    RunManager.getInstance(module.getProject()).addConfiguration(configuration);
    return configuration;
  }
}
