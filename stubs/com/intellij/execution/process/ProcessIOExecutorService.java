// Stand-in for the IDE platform's ProcessIOExecutorService: a pool of daemon threads for blocking I/O.
package com.intellij.execution.process;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProcessIOExecutorService extends ThreadPoolExecutor {
  public static final ProcessIOExecutorService INSTANCE = new ProcessIOExecutorService();

  private ProcessIOExecutorService() {
    super(1, Integer.MAX_VALUE, 1, TimeUnit.MINUTES, new SynchronousQueue<>(), runnable -> {
      Thread thread = new Thread(runnable, "I/O pool");
      thread.setDaemon(true);
      return thread;
    });
  }
}
