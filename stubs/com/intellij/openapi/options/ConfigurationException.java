// Stand-in for the IDE platform's ConfigurationException: only what this project calls.
package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException(String message) {
    super(message);
  }
}
