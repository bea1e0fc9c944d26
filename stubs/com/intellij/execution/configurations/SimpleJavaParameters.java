// Stand-in for the IDE platform's SimpleJavaParameters: only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.util.PathsList;

import java.util.ArrayList;

public class SimpleJavaParameters {
  private final ParametersList myVmParameters = new ParametersList(new ArrayList<>());
  private final PathsList myClassPath = new PathsList();

  public ParametersList getVMParametersList() {
    return myVmParameters;
  }

  public PathsList getClassPath() {
    return myClassPath;
  }
}
