// Stand-in for the IDE platform's ProgramRunnerUtil: the configurations asked to run are kept in order; only a deployment to a known server is run.
package com.intellij.execution;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ProgramRunnerUtil {
  public static final List<RunnerAndConfigurationSettings> EXECUTED = new CopyOnWriteArrayList<>();

  public static void executeConfiguration(RunnerAndConfigurationSettings configuration, Executor executor) {
    EXECUTED.add(configuration);
    if (configuration.getConfiguration() instanceof com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration<?, ?> deployment &&
        deployment.getServer() != null) {
      deploy(deployment);
    }
  }

  /** The host's run of a deployment configuration: the server's connection deploys the configuration. */
  @SuppressWarnings("unchecked")
  private static <D> void deploy(com.intellij.remoteServer.impl.configuration.deployment.DeployToServerRunConfiguration<?, D> deployment) {
    var connection = com.intellij.remoteServer.runtime.ServerConnectionManager.getInstance().getOrCreateConnection(deployment.getServer());
    ((com.intellij.remoteServer.impl.runtime.ServerConnectionImpl<D>)connection).deploy(
      new com.intellij.remoteServer.impl.runtime.deployment.DeploymentTaskImpl<>(deployment.getProject(), deployment.getDeploymentConfiguration(), null));
  }
}
