// Stand-in for the IDE platform's MergingUpdateQueue: queued updates run on a pooled thread after the merge time; a newer update of equal identity takes the place of one still waiting.
package com.intellij.util.ui.update;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.Alarm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

public class MergingUpdateQueue implements Disposable {
  private static final ScheduledExecutorService ourExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
    Thread thread = new Thread(r, "MergingUpdateQueue");
    thread.setDaemon(true);
    return thread;
  });
  private final int myMergingTimeSpan;
  private final Map<Update, Update> myPending = new LinkedHashMap<>();
  private volatile boolean myDisposed;

  /**
   * Ignores isActive, the modality and activation components and the thread to use, so updates run
   * on one shared daemon thread even when the queue is made inactive, unlike the platform's queue,
   * which holds them until it is activated.
   */
  public MergingUpdateQueue(String name, int mergingTimeSpan, boolean isActive, JComponent modalityStateComponent,
                            Disposable parent, JComponent activationComponent, Alarm.ThreadToUse thread) {
    myMergingTimeSpan = mergingTimeSpan;
    if (parent != null) Disposer.register(parent, this);
  }

  public void queue(Update update) {
    if (myDisposed) return;
    synchronized (myPending) {
      myPending.remove(update);
      myPending.put(update, update);
    }
    ourExecutor.schedule(this::flush, myMergingTimeSpan, TimeUnit.MILLISECONDS);
  }

  /** Runs the waiting updates now. */
  public void flush() {
    List<Update> updates;
    synchronized (myPending) {
      updates = new ArrayList<>(myPending.values());
      myPending.clear();
    }
    for (Update update : updates) {
      if (!myDisposed) update.run();
    }
  }

  public void cancelAllUpdates() {
    synchronized (myPending) {
      myPending.clear();
    }
  }

  public boolean isEmpty() {
    synchronized (myPending) {
      return myPending.isEmpty();
    }
  }

  @Override
  public void dispose() {
    myDisposed = true;
    cancelAllUpdates();
  }
}
