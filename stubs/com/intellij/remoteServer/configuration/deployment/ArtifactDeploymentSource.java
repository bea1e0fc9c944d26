// Stand-in for the IDE platform's ArtifactDeploymentSource: only what this project calls.
package com.intellij.remoteServer.configuration.deployment;

import com.intellij.packaging.artifacts.ArtifactPointer;

public interface ArtifactDeploymentSource extends DeploymentSource {
  ArtifactPointer getArtifactPointer();
}
