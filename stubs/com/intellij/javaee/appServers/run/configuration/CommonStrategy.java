// Stand-in for the Java EE plug-in's CommonStrategy (a run configuration of an application server): only what this project calls.
package com.intellij.javaee.appServers.run.configuration;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.javaee.appServerIntegrations.AppServerIntegration;
import com.intellij.javaee.serverInstances.J2EEServerInstance;
import com.intellij.openapi.project.Project;

public interface CommonStrategy extends RunProfile, com.intellij.javaee.run.configuration.CommonModel {
  /** The settings of the run: the host of the server. */
  class SettingsBean {
    public String HOST = "localhost";
  }

  SettingsBean getSettingsBean();

  String getRemoteHost();

  int getRemotePort();

  Project getProject();

  AppServerIntegration getIntegration();

  /** A connection to the server this configuration runs. */
  J2EEServerInstance createServerInstance();

  default ServerModel getServerModel() {
    return null;
  }

  /** How artifacts reach the running server, or null for a server that has none. */
  default com.intellij.javaee.deployment.DeploymentProvider getDeploymentProvider() {
    return null;
  }
}
