// Stand-in for the IDE platform's TargetedCommandLine: only what this project calls.
package com.intellij.execution.target;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.target.value.TargetValue;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TargetedCommandLine {
  private final TargetValue<String> myExePath;
  private final TargetValue<String> myWorkingDirectory;
  private final List<TargetValue<String>> myParameters;
  private final Map<String, TargetValue<String>> myEnvironment;
  private final Charset myCharset;

  TargetedCommandLine(TargetValue<String> exePath, TargetValue<String> workingDirectory, List<TargetValue<String>> parameters,
                      Map<String, TargetValue<String>> environment, Charset charset) {
    myExePath = exePath;
    myWorkingDirectory = workingDirectory;
    myParameters = parameters;
    myEnvironment = environment;
    myCharset = charset;
  }

  public Charset getCharset() {
    return myCharset;
  }

  /** The executable and its parameters as they read on the target; the values must have been resolved. */
  public List<String> collectCommandsSynchronously() throws ExecutionException {
    List<String> commands = new ArrayList<>();
    commands.add(resolve(myExePath));
    for (TargetValue<String> parameter : myParameters) commands.add(resolve(parameter));
    return commands;
  }

  /** The file whose content is the process's input, or null. */
  public String getInputFilePath() {
    // Always null in this stub, while the platform class gives back the input file that was set on
    // its builder.
    return null;
  }

  public String getWorkingDirectory() throws ExecutionException {
    return myWorkingDirectory == null ? null : resolve(myWorkingDirectory);
  }

  public Map<String, String> getEnvironmentVariables() throws ExecutionException {
    Map<String, String> result = new LinkedHashMap<>();
    for (Map.Entry<String, TargetValue<String>> entry : myEnvironment.entrySet()) result.put(entry.getKey(), resolve(entry.getValue()));
    return result;
  }

  public String getCommandPresentation(TargetEnvironment environment) throws ExecutionException {
    return String.join(" ", collectCommandsSynchronously());
  }

  private static String resolve(TargetValue<String> value) throws ExecutionException {
    try {
      return value.getTargetValue().blockingGet(0);
    }
    catch (Exception e) {
      throw new ExecutionException("A value of the command line is not resolved", e);
    }
  }
}
