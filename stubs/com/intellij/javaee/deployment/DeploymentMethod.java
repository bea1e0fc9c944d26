// Stand-in for the Java EE plug-in's DeploymentMethod (how an artifact reaches a server): only what this project calls.
package com.intellij.javaee.deployment;

public class DeploymentMethod {
  private final String myName;

  public DeploymentMethod(String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  @Override
  public String toString() {
    return myName;
  }
}
