// Stand-in for the IDE platform's SMTRunnerConsoleProperties: only what this project calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;

public class SMTRunnerConsoleProperties {
  private final RunConfiguration myConfiguration;
  private final Executor myExecutor;

  /**
   * The framework name is dropped here, while the platform keeps it for getTestFrameworkName.
   */
  public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
    myConfiguration = config;
    myExecutor = executor;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public SMTestLocator getTestLocator() {
    return null;
  }
}
