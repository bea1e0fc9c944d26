// Stand-in for the IDE platform's SingleAlarm: one task run after a delay on each request.
package com.intellij.util;

import com.intellij.openapi.Disposable;

public class SingleAlarm extends Alarm {
  private final Runnable myTask;
  private final int myDelay;

  public SingleAlarm(Runnable task, int delay, Disposable parentDisposable, ThreadToUse threadToUse) {
    super(threadToUse, parentDisposable);
    myTask = task;
    myDelay = delay;
  }

  public void request() {
    // Queues the task on every call, unlike the platform's SingleAlarm, which adds none while one
    // is pending.
    addRequest(myTask, myDelay);
  }
}
