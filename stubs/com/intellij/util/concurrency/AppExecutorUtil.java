// Stand-in for the IDE platform's AppExecutorUtil: only what this project calls.
package com.intellij.util.concurrency;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppExecutorUtil {
  private static final ExecutorService ourAppExecutor = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "Application pool");
    thread.setDaemon(true);
    return thread;
  });

  private static final java.util.concurrent.ScheduledExecutorService ourScheduledExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
    Thread thread = new Thread(runnable, "Application scheduled pool");
    thread.setDaemon(true);
    return thread;
  });

  public static java.util.concurrent.ScheduledExecutorService getAppScheduledExecutorService() {
    return ourScheduledExecutor;
  }

  public static ExecutorService getAppExecutorService() {
    return ourAppExecutor;
  }

  /** An executor that runs its tasks in order on at most maxThreads threads. */
  public static ExecutorService createBoundedApplicationPoolExecutor(String name, int maxThreads) {
    return new BoundedTaskExecutor(name, maxThreads);
  }

  /** A pool of at most maxThreads threads; the backend executor is not shared here. */
  public static ExecutorService createBoundedApplicationPoolExecutor(String name, Executor backendExecutor, int maxThreads) {
    // These threads stay once made; the platform's executor borrows the backend executor's threads
    // only while tasks wait.
    return Executors.newFixedThreadPool(maxThreads, runnable -> {
      Thread thread = new Thread(runnable, name);
      thread.setDaemon(true);
      return thread;
    });
  }
}
