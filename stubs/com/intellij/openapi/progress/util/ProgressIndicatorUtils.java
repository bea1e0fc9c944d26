// Stand-in for the IDE platform's ProgressIndicatorUtils: only what this project calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public final class ProgressIndicatorUtils {
  private ProgressIndicatorUtils() {
  }

  /** Takes the lock, waiting in slices of the given time and checking for cancellation between them. */
  public static void awaitWithCheckCanceled(Lock lock, long timeout, TimeUnit timeUnit) {
    try {
      while (!lock.tryLock(timeout, timeUnit)) {
        ProgressManager.checkCanceled();
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ProcessCanceledException(e);
    }
  }
}
