// Stand-in for the IDE platform's RunnerAndConfigurationSettings: only what this project calls.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  String getName();

  RunConfiguration getConfiguration();
}
