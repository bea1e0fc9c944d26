// Stand-in for the IDE platform's DefaultDebugExecutor: only what this project calls.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultDebugExecutor extends Executor {
  private static final DefaultDebugExecutor INSTANCE = new DefaultDebugExecutor();

  public static DefaultDebugExecutor getDebugExecutorInstance() {
    return INSTANCE;
  }

  @Override
  public String getToolWindowId() {
    return "Debug";
  }
}
