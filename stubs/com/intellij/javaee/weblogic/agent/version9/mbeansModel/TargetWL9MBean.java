// Stand-in for the WebLogic integration's TargetWL9MBean (a server or cluster that applications are targeted at): only what this project calls.
package com.intellij.javaee.weblogic.agent.version9.mbeansModel;

public class TargetWL9MBean {
  private final String myName;

  public TargetWL9MBean(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }
}
