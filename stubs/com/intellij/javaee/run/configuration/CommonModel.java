// Stand-in for the Java EE plug-in's CommonModel (an application server run configuration): only what this project calls.
package com.intellij.javaee.run.configuration;

public interface CommonModel {
  /** The server-specific settings of the configuration. */
  Object getServerModel();

  default com.intellij.javaee.appServerIntegrations.AppServerIntegration getIntegration() {
    return null;
  }
}
