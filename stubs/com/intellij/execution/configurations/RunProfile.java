// Stand-in for the IDE platform's RunProfile: only what this project calls.
package com.intellij.execution.configurations;

public interface RunProfile {
  /** What a run of the profile does; null when it cannot run with the executor. */
  default RunProfileState getState(com.intellij.execution.Executor executor, com.intellij.execution.runners.ExecutionEnvironment environment)
    throws com.intellij.execution.ExecutionException {
    return null;
  }
}
