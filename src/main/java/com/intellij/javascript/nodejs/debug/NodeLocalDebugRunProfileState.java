/*
 * Run profile state whose generic `execute(Executor, ProgramRunner)` ignores both arguments and
 * forwards to `execute(int)` with -1. Implementors supply only the port-taking variant and also
 * act as a `NodeCommandLineOwner`.
 */
package com.intellij.javascript.nodejs.debug;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ProgramRunner;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@Deprecated
@ApiStatus.ScheduledForRemoval(inVersion = "2021.3")
public interface NodeLocalDebugRunProfileState
  extends RunProfileState, NodeCommandLineOwner {
  
  @Override
  default ExecutionResult execute(@NotNull Executor executor,
                                  @NotNull ProgramRunner<?> runner) throws ExecutionException {
    return execute(-1);
  }
  
  /**
   * Single abstract method that the default `execute` delegates to, passing -1.
   */
  @NotNull
  ExecutionResult execute(int tcpListenPort) throws ExecutionException;
  
}
