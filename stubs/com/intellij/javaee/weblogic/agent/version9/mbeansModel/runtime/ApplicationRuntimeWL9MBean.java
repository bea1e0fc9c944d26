// Stand-in for the WebLogic integration's ApplicationRuntimeWL9MBean (an application running on a server): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel.runtime;

public class ApplicationRuntimeWL9MBean {
  private final ComponentRuntimeWL9MBean[] myComponents;

  public ApplicationRuntimeWL9MBean(ComponentRuntimeWL9MBean... components) {
    myComponents = components;
  }

  public ComponentRuntimeWL9MBean[] getComponentRuntimes() {
    return myComponents;
  }
}
