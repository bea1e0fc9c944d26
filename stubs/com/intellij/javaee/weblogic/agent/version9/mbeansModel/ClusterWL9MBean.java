// Stand-in for the WebLogic integration's ClusterWL9MBean (a cluster's configuration): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel;

public class ClusterWL9MBean extends TargetWL9MBean {
  private final ServerWL9MBean[] myServers;

  public ClusterWL9MBean(String name, ServerWL9MBean... servers) {
    super(name);
    myServers = servers;
  }

  public ServerWL9MBean[] getServers() {
    return myServers;
  }
}
