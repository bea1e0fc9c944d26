// Stand-in for the IDE platform's DeploymentConfigurator: only what this project calls.
package com.intellij.remoteServer.configuration.deployment;

public abstract class DeploymentConfigurator<D, S> {
  public abstract D createDefaultConfiguration(DeploymentSource source);
}
