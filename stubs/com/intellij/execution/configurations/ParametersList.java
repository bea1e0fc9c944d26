// Stand-in for the IDE platform's ParametersList: only what this project calls.
package com.intellij.execution.configurations;

import java.util.List;

public class ParametersList {
  private final List<String> myParameters;

  public ParametersList(List<String> parameters) {
    myParameters = parameters;
  }

  public void add(String parameter) {
    myParameters.add(parameter);
  }

  public List<String> getList() {
    return myParameters;
  }

  /** Adds the parameters of a command-line string, split at white space outside double quotes. */
  public void addParametersString(String parameters) {
    if (parameters == null) return;
    StringBuilder current = new StringBuilder();
    boolean quoted = false, started = false;
    for (char c : parameters.toCharArray()) {
      if (c == '"') { quoted = !quoted; started = true; }
      else if (Character.isWhitespace(c) && !quoted) {
        if (started) myParameters.add(current.toString());
        current.setLength(0);
        started = false;
      }
      else { current.append(c); started = true; }
    }
    if (started) myParameters.add(current.toString());
  }

  /** The last parameter, or null when there is none. */
  public String getLast() {
    return myParameters.isEmpty() ? null : myParameters.get(myParameters.size() - 1);
  }
}
