// Stand-in for the IDE platform's ExecutionEnvironment: only what this project calls.
package com.intellij.execution.runners;

public class ExecutionEnvironment {
  public com.intellij.execution.Executor getExecutor() {
    return null;
  }

  public com.intellij.execution.ui.RunContentDescriptor getContentToReuse() {
    return null;
  }
}
