/*
 * Adapts a synchronous run into the promise-based `NodeDebuggableRunProfileState` contract. A
 * result from `executeSync` becomes a resolved promise, and an `ExecutionException` becomes a
 * rejected promise. Because `execute` is final, subclasses override only `executeSync`.
 */
package com.intellij.javascript.nodejs.debug;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.Promise;
import org.jetbrains.concurrency.Promises;

public abstract class NodeLocalDebuggableRunProfileStateSync
  implements NodeDebuggableRunProfileState {

  @Override
  public final @NotNull Promise<ExecutionResult> execute(@Nullable CommandLineDebugConfigurator configurator) {
    try {
      return Promises.resolvedPromise(executeSync(configurator));
    }
    catch (ExecutionException e) {
      // Only `ExecutionException` is turned into a rejection; other exceptions propagate to the
      // caller.
      return Promises.rejectedPromise(e);
    }
  }

  /**
   * Runs synchronously with the same configurator, which may be null, that `execute` received.
   */
  protected abstract @NotNull ExecutionResult executeSync(@Nullable CommandLineDebugConfigurator configurator) throws ExecutionException;

}
