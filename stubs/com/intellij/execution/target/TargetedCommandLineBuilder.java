// Stand-in for the IDE platform's TargetedCommandLineBuilder: only what this project calls.
package com.intellij.execution.target;

import com.intellij.execution.target.value.TargetValue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TargetedCommandLineBuilder {
  private final TargetEnvironmentRequest myRequest;
  private TargetValue<String> myExePath = TargetValue.fixed("");
  private TargetValue<String> myWorkingDirectory;
  private final List<TargetValue<String>> myParameters = new ArrayList<>();
  private final Map<String, TargetValue<String>> myEnvironment = new LinkedHashMap<>();
  private final Set<File> myFilesToDeleteOnTermination = new HashSet<>();
  private Charset myCharset = StandardCharsets.UTF_8;

  public TargetedCommandLineBuilder(TargetEnvironmentRequest request) {
    myRequest = request;
  }

  public TargetEnvironmentRequest getRequest() {
    return myRequest;
  }

  public void setExePath(String exePath) {
    myExePath = TargetValue.fixed(exePath);
  }

  public void setWorkingDirectory(String workingDirectory) {
    myWorkingDirectory = TargetValue.fixed(workingDirectory);
  }

  public void setWorkingDirectory(TargetValue<String> workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  public void addParameter(String parameter) {
    myParameters.add(TargetValue.fixed(parameter));
  }

  public void addParameter(TargetValue<String> parameter) {
    myParameters.add(parameter);
  }

  public void addParameterAt(int index, String parameter) {
    myParameters.add(index, TargetValue.fixed(parameter));
  }

  public void addParameters(List<String> parameters) {
    for (String parameter : parameters) addParameter(parameter);
  }

  public void addEnvironmentVariable(String name, String value) {
    if (value == null) myEnvironment.remove(name);
    else myEnvironment.put(name, TargetValue.fixed(value));
  }

  public void addEnvironmentVariable(String name, TargetValue<String> value) {
    myEnvironment.put(name, value);
  }

  public void setCharset(Charset charset) {
    myCharset = charset;
  }

  /**
   * The files put here are only collected: build() does not pass them on, so none are deleted,
   * unlike the platform, which deletes them when the process ends.
   */
  public Set<File> getFilesToDeleteOnTermination() {
    return myFilesToDeleteOnTermination;
  }

  public TargetedCommandLine build() {
    return new TargetedCommandLine(myExePath, myWorkingDirectory, List.copyOf(myParameters), new LinkedHashMap<>(myEnvironment), myCharset);
  }
}
