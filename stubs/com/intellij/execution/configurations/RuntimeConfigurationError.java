// Stand-in for the IDE platform's RuntimeConfigurationError: only what this project calls.
package com.intellij.execution.configurations;

public class RuntimeConfigurationError extends RuntimeConfigurationException {
  public RuntimeConfigurationError(String message) {
    super(message);
  }
}
