// Stand-in for the WebLogic integration's ServerRuntimeWL9MBean (a running server and its applications): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerRuntimeWL9MBean {
  private final String myState;
  private final Map<String, ApplicationRuntimeWL9MBean> myApplications = new ConcurrentHashMap<>();

  public ServerRuntimeWL9MBean(String state) {
    myState = state;
  }

  public String getState() {
    return myState;
  }

  public ApplicationRuntimeWL9MBean findApplicationRuntimeByName(String name) {
    return myApplications.get(name);
  }

  public void putApplicationRuntime(String name, ApplicationRuntimeWL9MBean application) {
    myApplications.put(name, application);
  }

  public void removeApplicationRuntime(String name) {
    myApplications.remove(name);
  }
}
