// Stand-in for the IDE platform's ArtifactDeploymentSourceType: only what this project calls.
package com.intellij.remoteServer.impl.configuration.deployment;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.remoteServer.configuration.deployment.ArtifactDeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType;

public class ArtifactDeploymentSourceType extends DeploymentSourceType<ArtifactDeploymentSource> {
  public ArtifactDeploymentSourceType() {
    super("artifact");
  }

  /**
   * Adds no task here, whereas the platform's version makes the artifact build before running.
   */
  public void setBuildBeforeRunTask(RunConfiguration configuration, ArtifactDeploymentSource source) {
  }
}
