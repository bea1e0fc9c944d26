// Stand-in for the IDE platform's RunProfile: only what this project calls.
package com.intellij.execution.configurations;

public interface RunProfile {
  default String getName() {
    return null;
  }

  default javax.swing.Icon getIcon() {
    return null;
  }

  /** What a run of the profile does; null when it cannot run with the executor. */
  default RunProfileState getState(com.intellij.execution.Executor executor, com.intellij.execution.runners.ExecutionEnvironment environment)
    throws com.intellij.execution.ExecutionException {
    return null;
  }
}
