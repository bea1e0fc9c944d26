// Stand-in for the WebLogic integration's DeployerRuntimeWL9MBean (deploys and removes applications): only what this project
// calls. Works on the in-memory domain at once: a deployment to a server of the domain runs there as one active web
// component and is recorded in the configuration; a deployment to a target the domain lacks fails.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime;

import com.intellij.javaee.weblogic.agent.WebLogicTarget;
import com.intellij.javaee.weblogic.agent.WebLogicTargetType;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.AppDeploymentWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.ServerWL9MBean;

public class DeployerRuntimeWL9MBean {
  private final DomainRuntimeServiceWL9MBean myDomain;

  public DeployerRuntimeWL9MBean(DomainRuntimeServiceWL9MBean domain) {
    myDomain = domain;
  }

  /**
   * Here asLibrary and planPath are ignored and a cluster target fails, though WebLogic deploys
   * libraries, plans and clusters.
   */
  public DeploymentTaskRuntimeWL9MBean deploy(String sourcePath, String name, WebLogicTarget target, boolean asLibrary, String planPath) {
    ServerWL9MBean server = findServer(target);
    if (server == null) return new DeploymentTaskRuntimeWL9MBean("deploy Failed");
    ComponentRuntimeWL9MBean component = new ComponentRuntimeWL9MBean(true, "/" + name, 2);
    myDomain.findServerRuntimeByName(server.getName()).putApplicationRuntime(name, new ApplicationRuntimeWL9MBean(component));
    myDomain.getDomainConfiguration().putAppDeployment(new AppDeploymentWL9MBean(name, sourcePath, server));
    return new DeploymentTaskRuntimeWL9MBean("deploy Successful");
  }

  public DeploymentTaskRuntimeWL9MBean remove(String name, WebLogicTarget target) {
    ServerWL9MBean server = findServer(target);
    if (server == null) return new DeploymentTaskRuntimeWL9MBean("remove Failed");
    myDomain.findServerRuntimeByName(server.getName()).removeApplicationRuntime(name);
    myDomain.getDomainConfiguration().removeAppDeployment(name);
    return new DeploymentTaskRuntimeWL9MBean("remove Successful");
  }

  private ServerWL9MBean findServer(WebLogicTarget target) {
    return target.getType() == WebLogicTargetType.TYPE_SERVER ? myDomain.getDomainConfiguration().findServerByName(target.getName()) : null;
  }
}
