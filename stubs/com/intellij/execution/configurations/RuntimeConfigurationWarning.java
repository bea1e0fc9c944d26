// Stand-in for the IDE platform's RuntimeConfigurationWarning: only what this project calls.
package com.intellij.execution.configurations;

public class RuntimeConfigurationWarning extends RuntimeConfigurationException {
  public RuntimeConfigurationWarning(String message) {
    super(message);
  }
}
