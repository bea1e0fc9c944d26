// Stand-in for the IDE platform's SequentialTaskExecutor: tasks run one after another on a daemon thread.
package com.intellij.util.concurrency;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SequentialTaskExecutor {
  private SequentialTaskExecutor() {
  }

  public static ExecutorService createSequentialApplicationPoolExecutor(String name) {
    return Executors.newSingleThreadExecutor(runnable -> {
      Thread thread = new Thread(runnable, name);
      thread.setDaemon(true);
      return thread;
    });
  }
}
