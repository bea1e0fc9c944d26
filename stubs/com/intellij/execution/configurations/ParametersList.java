// Stand-in for the IDE platform's ParametersList: only what this project calls.
package com.intellij.execution.configurations;

import java.util.List;

public class ParametersList {
  private final List<String> myParameters;

  public ParametersList(List<String> parameters) {
    myParameters = parameters;
  }

  /** The last parameter, or null when there is none. */
  public String getLast() {
    return myParameters.isEmpty() ? null : myParameters.get(myParameters.size() - 1);
  }
}
