// Stand-in for the IDE platform's RunContentBuilder: only what this project calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

public class RunContentBuilder {
  private final ExecutionResult myExecutionResult;

  public RunContentBuilder(ExecutionResult executionResult, ExecutionEnvironment environment) {
    myExecutionResult = executionResult;
  }

  /** Shows the run's output: a new descriptor of the run's process, in the tab of the one to reuse. */
  public RunContentDescriptor showRunContent(RunContentDescriptor reuseContent) {
    RunContentDescriptor descriptor = new RunContentDescriptor(myExecutionResult.getProcessHandler());
    if (reuseContent != null) descriptor.setAttachedContent(reuseContent.getAttachedContent());
    return descriptor;
  }
}
