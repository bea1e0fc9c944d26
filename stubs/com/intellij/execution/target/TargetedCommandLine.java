// Stand-in for the IDE platform's TargetedCommandLine: only what this project calls.
package com.intellij.execution.target;

import java.util.List;
import java.util.Map;

public class TargetedCommandLine {
  private final List<String> myCommands;
  private final String myWorkingDirectory;
  private final Map<String, String> myEnvironmentVariables;

  public TargetedCommandLine(List<String> commands, String workingDirectory, Map<String, String> environmentVariables) {
    myCommands = commands;
    myWorkingDirectory = workingDirectory;
    myEnvironmentVariables = environmentVariables;
  }

  public List<String> collectCommandsSynchronously() {
    return myCommands;
  }

  public String getInputFilePath() {
    return null;
  }

  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  public Map<String, String> getEnvironmentVariables() {
    return myEnvironmentVariables;
  }
}
