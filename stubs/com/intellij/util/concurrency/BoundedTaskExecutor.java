// Stand-in for the IDE platform's BoundedTaskExecutor: only what this project calls.
package com.intellij.util.concurrency;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** Runs its tasks in order on at most maxThreads threads. */
public class BoundedTaskExecutor extends AbstractExecutorService {
  private final ThreadPoolExecutor myPool;
  private final Object myLock = new Object();
  private int myPending;

  public BoundedTaskExecutor(String name, int maxThreads) {
    // Owns a private daemon pool, while the platform's executor passes its tasks to a backend
    // executor it is given.
    myPool = new ThreadPoolExecutor(maxThreads, maxThreads, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
      Thread thread = new Thread(runnable, name);
      thread.setDaemon(true);
      return thread;
    });
    myPool.allowCoreThreadTimeOut(true);
  }

  @Override
  public void execute(Runnable command) {
    synchronized (myLock) {
      myPending++;
    }
    myPool.execute(() -> {
      try {
        command.run();
      }
      finally {
        done(1);
      }
    });
  }

  private void done(int count) {
    synchronized (myLock) {
      myPending -= count;
      myLock.notifyAll();
    }
  }

  /** Drops the tasks that have not started yet. */
  public void clearAndCancelAll() {
    List<Runnable> dropped = new ArrayList<>();
    myPool.getQueue().drainTo(dropped);
    done(dropped.size());
  }

  /** Waits until every task given so far has run. */
  public void waitAllTasksExecuted(long timeout, TimeUnit unit) throws TimeoutException, InterruptedException {
    long deadline = System.nanoTime() + unit.toNanos(timeout);
    synchronized (myLock) {
      while (myPending > 0) {
        long left = deadline - System.nanoTime();
        if (left <= 0) throw new TimeoutException();
        TimeUnit.NANOSECONDS.timedWait(myLock, left);
      }
    }
  }

  @Override
  public void shutdown() {
    myPool.shutdown();
  }

  @Override
  public List<Runnable> shutdownNow() {
    return myPool.shutdownNow();
  }

  @Override
  public boolean isShutdown() {
    return myPool.isShutdown();
  }

  @Override
  public boolean isTerminated() {
    return myPool.isTerminated();
  }

  @Override
  public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return myPool.awaitTermination(timeout, unit);
  }
}
