package com.intellij.javascript.nodejs.debug;

import com.intellij.execution.ExecutionResult;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;

/**
 * A Node.js run that can be started under the debugger: the configurator, when given, sets the command line up for
 * debugging.
 */
public interface NodeDebuggableRunProfileState {
  /**
   * A null configurator gives a plain run. The result comes through the promise, not at once.
   */
  @NotNull
  Promise<ExecutionResult> execute(@Nullable CommandLineDebugConfigurator configurator);
}
