// Stand-in for the IDE platform's RunContentBuilder: only what this project calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

public class RunContentBuilder {
  public RunContentBuilder(ExecutionResult executionResult, ExecutionEnvironment environment) {
  }

  /** Shows the run's output: here a new descriptor, or the one to reuse. */
  public RunContentDescriptor showRunContent(RunContentDescriptor reuseContent) {
    return reuseContent != null ? reuseContent : new RunContentDescriptor();
  }
}
