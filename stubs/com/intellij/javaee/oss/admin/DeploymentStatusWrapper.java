// Stand-in for the Java EE servers plug-in's DeploymentStatusWrapper (a deployment's status as an agent reports it): only what this project calls.
package com.intellij.javaee.oss.admin;

public final class DeploymentStatusWrapper {
  public static final DeploymentStatusWrapper STATUS_DEPLOYED = new DeploymentStatusWrapper("DEPLOYED");
  public static final DeploymentStatusWrapper STATUS_NOT_DEPLOYED = new DeploymentStatusWrapper("NOT_DEPLOYED");
  public static final DeploymentStatusWrapper STATUS_FAILED = new DeploymentStatusWrapper("FAILED");
  public static final DeploymentStatusWrapper STATUS_UNKNOWN = new DeploymentStatusWrapper("UNKNOWN");

  private final String myName;

  private DeploymentStatusWrapper(String name) {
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
