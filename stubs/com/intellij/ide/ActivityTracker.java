// Stand-in for the IDE platform's ActivityTracker: counts the activity that toolbars follow.
package com.intellij.ide;

public final class ActivityTracker {
  private static final ActivityTracker INSTANCE = new ActivityTracker();
  private final java.util.concurrent.atomic.AtomicInteger myCount = new java.util.concurrent.atomic.AtomicInteger();

  public static ActivityTracker getInstance() {
    return INSTANCE;
  }

  public void inc() {
    myCount.incrementAndGet();
  }

  public int getCount() {
    return myCount.get();
  }
}
