// Stand-in for the WebLogic integration's DomainRuntimeWL9MBean (the domain's runtime): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime;

public class DomainRuntimeWL9MBean {
  private final DeployerRuntimeWL9MBean myDeployerRuntime;

  public DomainRuntimeWL9MBean(DeployerRuntimeWL9MBean deployerRuntime) {
    myDeployerRuntime = deployerRuntime;
  }

  public DeployerRuntimeWL9MBean getDeployerRuntime() {
    return myDeployerRuntime;
  }
}
