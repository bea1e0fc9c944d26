// Stand-in for the Java EE servers plug-in's AgentDeployStateChecker (a check run until a deployment settles): only what this project calls.
package com.intellij.javaee.util;

public interface AgentDeployStateChecker {
  String getDeploymentModel();

  /** True when the deployment has settled and the check is done. */
  boolean check();
}
