// Stand-in for the IDE platform's ArtifactDeploymentSourceImpl: only what this project calls.
package com.intellij.remoteServer.impl.configuration.deployment;

import com.intellij.packaging.artifacts.ArtifactPointer;
import com.intellij.remoteServer.configuration.deployment.ArtifactDeploymentSource;
import com.intellij.remoteServer.configuration.deployment.DeploymentSourceType;

public class ArtifactDeploymentSourceImpl implements ArtifactDeploymentSource {
  /**
   * This is a private instance, whereas the platform returns the registered source type extension.
   */
  private static final ArtifactDeploymentSourceType TYPE = new ArtifactDeploymentSourceType();
  private final ArtifactPointer myPointer;

  public ArtifactDeploymentSourceImpl(ArtifactPointer pointer) {
    myPointer = pointer;
  }

  @Override
  public ArtifactPointer getArtifactPointer() {
    return myPointer;
  }

  @Override
  public DeploymentSourceType<?> getType() {
    return TYPE;
  }
}
