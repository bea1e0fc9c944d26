// Stand-in for the IDE platform's ExecutionResult: only what this project calls.
package com.intellij.execution;

public interface ExecutionResult {
  default com.intellij.execution.process.ProcessHandler getProcessHandler() {
    return null;
  }
}
