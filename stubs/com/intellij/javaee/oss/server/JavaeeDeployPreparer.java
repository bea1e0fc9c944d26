// Stand-in for the Java EE servers plug-in's JavaeeDeployPreparer: only what this project calls.
package com.intellij.javaee.oss.server;

import com.intellij.execution.configurations.RuntimeConfigurationException;

public interface JavaeeDeployPreparer {
  /** The path the server deploys from, for the local path (undeploy: the same path when the deployment is taken back). */
  String prepareDeployment(String path, boolean undeploy) throws RuntimeConfigurationException;
}
