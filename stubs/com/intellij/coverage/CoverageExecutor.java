// Stand-in for the IDE platform's CoverageExecutor: only what this project calls.
package com.intellij.coverage;

import com.intellij.execution.Executor;

public class CoverageExecutor extends Executor {
  public static final String EXECUTOR_ID = "Coverage";
}
