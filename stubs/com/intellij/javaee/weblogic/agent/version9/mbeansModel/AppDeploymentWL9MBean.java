// Stand-in for the WebLogic integration's AppDeploymentWL9MBean (an application of the domain's configuration): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel;

public class AppDeploymentWL9MBean {
  private final String myName;
  private final String mySourcePath;
  private final TargetWL9MBean[] myTargets;

  public AppDeploymentWL9MBean(String name, String sourcePath, TargetWL9MBean... targets) {
    myName = name;
    mySourcePath = sourcePath;
    myTargets = targets;
  }

  public String getName() {
    return myName;
  }

  public String getSourcePath() {
    return mySourcePath;
  }

  public TargetWL9MBean[] getTargets() {
    return myTargets;
  }
}
