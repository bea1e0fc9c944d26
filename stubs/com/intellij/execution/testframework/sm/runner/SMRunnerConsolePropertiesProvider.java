// Stand-in for the IDE platform's SMRunnerConsolePropertiesProvider: only what this project calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;

public interface SMRunnerConsolePropertiesProvider {
  SMTRunnerConsoleProperties createTestConsoleProperties(Executor executor);
}
