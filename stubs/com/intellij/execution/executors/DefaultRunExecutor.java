// Stand-in for the IDE platform's DefaultRunExecutor: only what this project calls.
package com.intellij.execution.executors;

import com.intellij.execution.Executor;

public class DefaultRunExecutor extends Executor {
  public static final String EXECUTOR_ID = "Run";

  private static final DefaultRunExecutor INSTANCE = new DefaultRunExecutor();

  public static DefaultRunExecutor getRunExecutorInstance() {
    return INSTANCE;
  }
}
