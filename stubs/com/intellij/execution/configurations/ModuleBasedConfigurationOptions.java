// Stand-in for the IDE platform's ModuleBasedConfigurationOptions: only what this project calls.
package com.intellij.execution.configurations;

public class ModuleBasedConfigurationOptions {
  private String myRemoteTarget;

  public String getRemoteTarget() {
    return myRemoteTarget;
  }

  public void setRemoteTarget(String remoteTarget) {
    myRemoteTarget = remoteTarget;
  }
}
