// Stand-in for the IDE platform's EnvironmentVariablesData: only what this project calls.
package com.intellij.execution.configuration;

import java.util.Map;

public final class EnvironmentVariablesData {
  public static final EnvironmentVariablesData DEFAULT = new EnvironmentVariablesData(Map.of(), true);

  private final Map<String, String> myEnvs;
  private final boolean myPassParentEnvs;

  private EnvironmentVariablesData(Map<String, String> envs, boolean passParentEnvs) {
    myEnvs = envs;
    myPassParentEnvs = passParentEnvs;
  }

  public static EnvironmentVariablesData create(Map<String, String> envs, boolean passParentEnvs) {
    return new EnvironmentVariablesData(Map.copyOf(envs), passParentEnvs);
  }

  public Map<String, String> getEnvs() {
    return myEnvs;
  }

  public boolean isPassParentEnvs() {
    return myPassParentEnvs;
  }
}
