// Stand-in for the IDE platform's RunProfileState: only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.runners.ProgramRunner;

public interface RunProfileState {
  ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException;
}
