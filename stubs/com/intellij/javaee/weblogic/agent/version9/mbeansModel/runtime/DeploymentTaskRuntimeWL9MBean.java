// Stand-in for the WebLogic integration's DeploymentTaskRuntimeWL9MBean (a deploy or remove task): only what this project
// calls. The in-memory tasks are done when made.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime;

public class DeploymentTaskRuntimeWL9MBean {
  private final String myStatus;

  public DeploymentTaskRuntimeWL9MBean(String status) {
    myStatus = status;
  }

  public void waitFor() {
  }

  public String getStatus() {
    return myStatus;
  }
}
