// Stand-in for the IDE platform's DeploymentSource: only what this project calls.
package com.intellij.remoteServer.configuration.deployment;

public interface DeploymentSource {
  DeploymentSourceType<?> getType();
}
