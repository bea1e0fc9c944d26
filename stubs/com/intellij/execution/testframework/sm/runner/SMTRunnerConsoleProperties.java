// Stand-in for the IDE platform's SMTRunnerConsoleProperties: only what this project calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;

public class SMTRunnerConsoleProperties {
  private final RunConfiguration myConfiguration;
  private final String myTestFrameworkName;
  private final Executor myExecutor;

  public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
    myConfiguration = config;
    myTestFrameworkName = testFrameworkName;
    myExecutor = executor;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public String getTestFrameworkName() {
    return myTestFrameworkName;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public SMTestLocator getTestLocator() {
    return null;
  }
}
