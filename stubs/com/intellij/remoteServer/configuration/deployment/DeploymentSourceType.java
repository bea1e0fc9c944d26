// Stand-in for the IDE platform's DeploymentSourceType: only what this project calls.
package com.intellij.remoteServer.configuration.deployment;

public abstract class DeploymentSourceType<S extends DeploymentSource> {
  private final String myId;

  protected DeploymentSourceType(String id) {
    myId = id;
  }

  public String getId() {
    return myId;
  }
}
