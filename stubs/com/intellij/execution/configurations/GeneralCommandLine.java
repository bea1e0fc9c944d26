// Stand-in for the IDE platform's GeneralCommandLine: only what this project calls.
package com.intellij.execution.configurations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GeneralCommandLine {
  private final List<String> myCommand;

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

  public enum ParentEnvironmentType { NONE, SYSTEM, CONSOLE }

  private final java.util.Map<String, String> myEnvironment = new java.util.LinkedHashMap<>();
  private java.io.File myWorkDirectory;

  /** The variables set for the process on top of those it inherits. */
  public java.util.Map<String, String> getEnvironment() {
    return myEnvironment;
  }

  /**
   * The type is ignored; the process always inherits this one's whole environment, unlike the
   * platform.
   */
  public GeneralCommandLine withParentEnvironmentType(ParentEnvironmentType type) {
    return this;
  }

  /**
   * The charset is ignored in this stub.
   */
  public void setCharset(java.nio.charset.Charset charset) {
  }

  public void setWorkDirectory(String path) {
    myWorkDirectory = path == null ? null : new java.io.File(path);
  }

  public GeneralCommandLine withCharset(java.nio.charset.Charset charset) {
    return this;
  }

  public GeneralCommandLine withWorkDirectory(java.io.File workDirectory) {
    myWorkDirectory = workDirectory;
    return this;
  }

  /** The executable, put before the parameters. */
  public void setExePath(String exePath) {
    // Inserts at the front on each call, so a second call adds an entry where the platform
    // replaces the executable.
    myCommand.add(0, exePath);
  }

  public void addParameter(String parameter) {
    myCommand.add(parameter);
  }

  public void addParameters(List<String> parameters) {
    myCommand.addAll(parameters);
  }
}
