// Stand-in for the WebLogic integration's DomainRuntimeServiceWL9MBean (the root of the domain's runtime): only what this
// project calls. No server is reached: each admin address has one domain kept in memory, whose only server is a running
// "AdminServer" that stages deployments, and which has no cluster.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime;

import com.intellij.javaee.weblogic.agent.version9.mbeansModel.DomainWL9MBean;
import com.intellij.javaee.weblogic.agent.version9.mbeansModel.ServerWL9MBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DomainRuntimeServiceWL9MBean {
  private static final Map<String, DomainRuntimeServiceWL9MBean> ourDomains = new ConcurrentHashMap<>();

  private final DomainWL9MBean myConfiguration = new DomainWL9MBean();
  private final Map<String, ServerRuntimeWL9MBean> myServerRuntimes = new ConcurrentHashMap<>();
  private final DomainRuntimeWL9MBean myDomainRuntime = new DomainRuntimeWL9MBean(new DeployerRuntimeWL9MBean(this));

  private DomainRuntimeServiceWL9MBean() {
    myConfiguration.addServer(new ServerWL9MBean("AdminServer", "stage", "servers/AdminServer/stage"));
    myServerRuntimes.put("AdminServer", new ServerRuntimeWL9MBean("RUNNING"));
  }

  /** The in-memory domain of an admin address. */
  public static DomainRuntimeServiceWL9MBean at(String host, int port) {
    return ourDomains.computeIfAbsent(host + ":" + port, address -> new DomainRuntimeServiceWL9MBean());
  }

  public DomainWL9MBean getDomainConfiguration() {
    return myConfiguration;
  }

  public ServerRuntimeWL9MBean findServerRuntimeByName(String name) {
    return name == null ? null : myServerRuntimes.get(name);
  }

  public DomainRuntimeWL9MBean getDomainRuntime() {
    return myDomainRuntime;
  }
}
