// Stand-in for the IDE platform's ProgressIndicatorUtils: only what this project calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.Lock;

public final class ProgressIndicatorUtils {
  private ProgressIndicatorUtils() {
  }

  /** Takes the lock, waiting in slices of the given time and checking for cancellation between them. */
  public static void awaitWithCheckCanceled(Lock lock, long timeout, TimeUnit timeUnit) {
    try {
      while (!lock.tryLock(timeout, timeUnit)) {
        // ProgressManager.checkCanceled does nothing in these stubs, so this waits until the lock
        // is taken even when cancelled.
        ProgressManager.checkCanceled();
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ProcessCanceledException(e);
    }
  }

  /** Waits for the future, checking this thread's indicator for cancellation. */
  public static <T> T awaitWithCheckCanceled(Future<T> future) {
    ProgressIndicator indicator = ProgressManager.getGlobalProgressIndicator();
    return awaitWithCheckCanceled(future, indicator != null ? indicator : new com.intellij.openapi.progress.EmptyProgressIndicator());
  }

  /** Waits for the future, checking the indicator for cancellation; its failure is thrown as it is. */
  public static <T> T awaitWithCheckCanceled(Future<T> future, ProgressIndicator indicator) {
    while (true) {
      indicator.checkCanceled();
      try {
        return future.get(10, TimeUnit.MILLISECONDS);
      }
      catch (TimeoutException ignored) {
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        throw new RuntimeException(e);
      }
      catch (ExecutionException e) {
        Throwable cause = e.getCause();
        if (cause instanceof RuntimeException runtime) throw runtime;
        if (cause instanceof Error error) throw error;
        throw new RuntimeException(cause);
      }
    }
  }
}
