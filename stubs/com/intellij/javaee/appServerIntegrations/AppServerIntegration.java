// Stand-in for the Java EE plug-in's AppServerIntegration (one kind of application server): only what this project calls.
package com.intellij.javaee.appServerIntegrations;

public interface AppServerIntegration {
  String getPresentableName();

  default javax.swing.Icon getIcon() {
    return null;
  }

  default AppServerDeployedFileUrlProvider getDeployedFileUrlProvider() {
    return null;
  }
}
