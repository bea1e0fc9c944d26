/*
 * Checks that NodeLocalDebuggableRunProfileStateSync turns its synchronous executeSync into a
 * Promise: a returned result resolves it, and a thrown ExecutionException rejects it with that
 * same exception as the cause.
 */
package com.intellij.javascript.nodejs.debug;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;
import org.jetbrains.concurrency.Promise;
import org.junit.jupiter.api.Test;

import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class NodeLocalDebuggableRunProfileStateSyncTest {
  /**
   * Builds a state whose executeSync throws the given failure if there is one, and otherwise
   * returns the given result.
   */
  private static NodeDebuggableRunProfileState state(ExecutionResult result, ExecutionException failure) {
    return new NodeLocalDebuggableRunProfileStateSync() {
      @Override
      protected ExecutionResult executeSync(CommandLineDebugConfigurator configurator) throws ExecutionException {
        if (failure != null) throw failure;
        return result;
      }
    };
  }

  @Test
  void aSynchronousStartBecomesAKeptOrFailedPromise() throws Exception {
    ExecutionResult started = new ExecutionResult() {};
    // A null configurator is passed, which this executeSync never reads; blockingGet waits up to
    // one second for the result.
    assertSame(started, state(started, null).execute(null).blockingGet(1, TimeUnit.SECONDS));

    ExecutionException failure = new ExecutionException("node not found");
    Promise<ExecutionResult> failed = state(null, failure).execute(null);
    // blockingGet reports a rejection as java.util.concurrent.ExecutionException, a different
    // class from the platform's ExecutionException, hence the full name.
    java.util.concurrent.ExecutionException thrown =
      assertThrows(java.util.concurrent.ExecutionException.class, () -> failed.blockingGet(1, TimeUnit.SECONDS));
    assertSame(failure, thrown.getCause());
  }
}
