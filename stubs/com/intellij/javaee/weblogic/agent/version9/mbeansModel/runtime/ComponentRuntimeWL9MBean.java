// Stand-in for the WebLogic integration's ComponentRuntimeWL9MBean (a module of a running application): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime;

public class ComponentRuntimeWL9MBean {
  private final boolean myWebApp;
  private final String myContextRoot;
  private final int myDeploymentState;

  public ComponentRuntimeWL9MBean(boolean webApp, String contextRoot, int deploymentState) {
    myWebApp = webApp;
    myContextRoot = contextRoot;
    myDeploymentState = deploymentState;
  }

  public boolean isWebAppComponent() {
    return myWebApp;
  }

  public String getContextRoot() {
    return myContextRoot;
  }

  public int getDeploymentState() {
    return myDeploymentState;
  }
}
