// Stand-in for the IDE platform's Alarm: runs requests after a delay until its parent is disposed.
package com.intellij.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Alarm implements Disposable {
  public enum ThreadToUse { SWING_THREAD, POOLED_THREAD }

  private final ScheduledExecutorService myExecutor = Executors.newSingleThreadScheduledExecutor(runnable -> {
    Thread thread = new Thread(runnable, "Alarm");
    thread.setDaemon(true);
    return thread;
  });
  private final ThreadToUse myThreadToUse;

  public Alarm(ThreadToUse threadToUse, Disposable parentDisposable) {
    myThreadToUse = threadToUse;
    Disposer.register(parentDisposable, this);
  }

  public void addRequest(Runnable request, int delayMillis) {
    if (myExecutor.isShutdown()) return;
    Runnable task = myThreadToUse == ThreadToUse.SWING_THREAD ? () -> javax.swing.SwingUtilities.invokeLater(request) : request;
    myExecutor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
  }

  /**
   * Shuts the executor down, so any later addRequest does nothing, whereas the real Alarm still
   * takes new requests after cancelling.
   */
  public void cancelAllRequests() {
    myExecutor.shutdownNow();
  }

  @Override
  public void dispose() {
    cancelAllRequests();
  }
}
