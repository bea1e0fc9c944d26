// Stand-in for the IDE platform's DeploymentRuntime: only what this project calls.
package com.intellij.remoteServer.runtime.deployment;

public abstract class DeploymentRuntime {
  /** The runtime this one is shown under, or null for a top-level one. */
  public DeploymentRuntime getParent() {
    return null;
  }
}
