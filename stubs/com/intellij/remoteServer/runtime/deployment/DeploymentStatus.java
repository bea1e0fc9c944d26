// Stand-in for the IDE platform's DeploymentStatus: only what this project calls.
package com.intellij.remoteServer.runtime.deployment;

public enum DeploymentStatus {
  DEPLOYED, NOT_DEPLOYED, DEPLOYING, UNDEPLOYING
}
