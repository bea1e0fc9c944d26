// Stand-in for the IDE platform's CompatibilityAwareRunProfile: only what this project calls.
package com.intellij.execution.configuration;

public interface CompatibilityAwareRunProfile {
  boolean mustBeStoppedToRun(com.intellij.execution.configurations.RunConfiguration configuration);
}
