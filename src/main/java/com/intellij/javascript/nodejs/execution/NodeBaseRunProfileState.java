package com.intellij.javascript.nodejs.execution;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of a Node.js run: it starts the process (a debugger may configure the command line first) and then makes
 * the result that shows it.
 */
public interface NodeBaseRunProfileState extends RunProfileState {
  /**
   * null starts the process without a debugger.
   */
  @NotNull ProcessHandler startProcess(@Nullable CommandLineDebugConfigurator configurator) throws ExecutionException;

  @NotNull ExecutionResult createExecutionResult(@NotNull ProcessHandler processHandler) throws ExecutionException;

  /** A plain run: no debugger configures the command line. */
  @Override
  default ExecutionResult execute(Executor executor, ProgramRunner<?> runner) throws ExecutionException {
    // The process is started before the result is made, so the result gets a running handler. If
    // starting throws, no result is made.
    return createExecutionResult(startProcess(null));
  }
}
