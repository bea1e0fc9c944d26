// Stand-in for the IDE platform's GeneralCommandLine: only what this project calls.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> myCommand;
  private final java.util.Map<String, String> myEnvironment = new java.util.LinkedHashMap<>();
  private java.io.File myWorkDirectory;

  public GeneralCommandLine(String... command) {
    myCommand = new ArrayList<>(Arrays.asList(command));
  }

  public GeneralCommandLine(List<String> command) {
    myCommand = new ArrayList<>(command);
  }

  public String getCommandLineString() {
    return String.join(" ", myCommand);
  }

  public List<String> getCommand() {
    return myCommand;
  }

  /** The parameters: the command less its executable. */
  public ParametersList getParametersList() {
    return new ParametersList(myCommand.isEmpty() ? new ArrayList<>() : myCommand.subList(1, myCommand.size()));
  }

  public Process createProcess() throws com.intellij.execution.ExecutionException {
    try {
      ProcessBuilder builder = new ProcessBuilder(myCommand).directory(myWorkDirectory);
      builder.environment().putAll(myEnvironment);
      return builder.start();
    }
    catch (java.io.IOException e) {
      throw new com.intellij.execution.process.ProcessNotCreatedException(e.getMessage(), e);
    }
  }

  /** The variables the process gets on top of the IDE's own. */
  public java.util.Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  public GeneralCommandLine withEnvironment(java.util.Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  public GeneralCommandLine withWorkDirectory(String path) {
    myWorkDirectory = path == null ? null : new java.io.File(path);
    return this;
  }

  public java.io.File getWorkDirectory() {
    return myWorkDirectory;
  }
}
