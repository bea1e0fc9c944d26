// Stand-in for the IDE platform's AppExecutorUtil: only what this project calls.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutorUtil {
  /** A pool of at most maxThreads threads; the backend executor is not shared here. */
  public static ExecutorService createBoundedApplicationPoolExecutor(String name, Executor backendExecutor, int maxThreads) {
    return Executors.newFixedThreadPool(maxThreads, runnable -> {
      Thread thread = new Thread(runnable, name);
      thread.setDaemon(true);
      return thread;
    });
  }
}
