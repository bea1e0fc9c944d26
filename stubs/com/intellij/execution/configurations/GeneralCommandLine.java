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
      return new ProcessBuilder(myCommand).start();
    }
    catch (java.io.IOException e) {
      throw new com.intellij.execution.process.ProcessNotCreatedException(e.getMessage(), e);
    }
  }
}
