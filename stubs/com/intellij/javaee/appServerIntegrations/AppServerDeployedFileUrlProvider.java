// Stand-in for the Java EE plug-in's AppServerDeployedFileUrlProvider (URLs of deployed files): only what this project calls.
package com.intellij.javaee.appServerIntegrations;

public interface AppServerDeployedFileUrlProvider {
  /** The URL of the file at the path of the deployment, or null. */
  default String getUrlForDeployedFile(com.intellij.javaee.serverInstances.J2EEServerInstance instance, com.intellij.javaee.deployment.DeploymentModel deployment, String path) {
    return null;
  }
}
