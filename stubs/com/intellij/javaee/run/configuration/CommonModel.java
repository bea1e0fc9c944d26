// Stand-in for the Java EE plug-in's CommonModel (an application server run configuration): only what this project calls.
package com.intellij.javaee.run.configuration;

public interface CommonModel extends com.intellij.execution.configurations.RunConfiguration {
  /** The server-specific settings of the configuration. */
  Object getServerModel();

  default com.intellij.javaee.appServerIntegrations.AppServerIntegration getIntegration() {
    return null;
  }

  default com.intellij.javaee.appServerIntegrations.ApplicationServer getApplicationServer() {
    return null;
  }

  default void setApplicationServer(com.intellij.javaee.appServerIntegrations.ApplicationServer server) {
  }

  default com.intellij.javaee.deployment.DeploymentSettings getDeploymentSettings() {
    return null;
  }

  default java.util.List<com.intellij.packaging.artifacts.Artifact> getDeployedArtifacts() {
    return java.util.List.of();
  }

  /** The artifacts built before a run. */
  default java.util.Collection<com.intellij.packaging.artifacts.Artifact> getArtifactsToBuild() {
    return java.util.List.of();
  }
}
