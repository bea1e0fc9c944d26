// Stand-in for the IDE platform's RunConfigurationSingletonPolicy: only what this project calls.
package com.intellij.execution.configurations;

public enum RunConfigurationSingletonPolicy {
  SINGLE_INSTANCE, MULTIPLE_INSTANCE, SINGLE_INSTANCE_ONLY, MULTIPLE_INSTANCE_ONLY
}
