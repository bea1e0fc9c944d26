// Stand-in for the Java EE servers plug-in's AgentDeploymentCallback (where an agent reports a deployment's status): only what this project calls.
package com.intellij.javaee.oss.agent;

public interface AgentDeploymentCallback {
  void setDeploymentStatus(String deploymentName, String status);

  void setDeploymentStatusWithError(String deploymentName, String status, Throwable error);
}
