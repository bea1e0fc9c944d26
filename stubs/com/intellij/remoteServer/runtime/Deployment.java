// Stand-in for the IDE platform's Deployment: only what this project calls.
package com.intellij.remoteServer.runtime;

import com.intellij.remoteServer.runtime.deployment.DeploymentRuntime;
import com.intellij.remoteServer.runtime.deployment.DeploymentStatus;

public interface Deployment {
  String getName();

  DeploymentStatus getStatus();

  DeploymentRuntime getRuntime();

  default void setStatus(DeploymentStatus status, String statusText) {
  }

  default ServerConnection<?> getConnection() {
    return null;
  }
}
