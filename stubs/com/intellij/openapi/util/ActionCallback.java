// Stand-in for the IDE platform's ActionCallback: the end of an asynchronous action, done or rejected.
package com.intellij.openapi.util;

public class ActionCallback {
  private volatile boolean myDone;
  private volatile String myError;
  private volatile boolean myRejected;

  private final java.util.List<Runnable> myDoneRunnables = new java.util.concurrent.CopyOnWriteArrayList<>();
  private final java.util.List<java.util.function.Consumer<? super String>> myRejectedConsumers = new java.util.concurrent.CopyOnWriteArrayList<>();

  public void setDone() {
    if (!myRejected && !myDone) {
      myDone = true;
      myDoneRunnables.forEach(Runnable::run);
      myDoneRunnables.clear();
    }
  }

  /** Runs the runnable when the action is done: now if it is done already. */
  public ActionCallback doWhenDone(Runnable runnable) {
    if (myDone) runnable.run();
    else myDoneRunnables.add(runnable);
    return this;
  }

  public void reject(String error) {
    if (!myDone) {
      myRejected = true;
      myError = error;
      myRejectedConsumers.forEach(consumer -> consumer.accept(error));
      myRejectedConsumers.clear();
    }
  }

  /** Gives the error to the consumer when the action is rejected: now if it is rejected already. */
  public ActionCallback doWhenRejected(java.util.function.Consumer<? super String> consumer) {
    if (myRejected) consumer.accept(myError);
    else myRejectedConsumers.add(consumer);
    return this;
  }

  public boolean isDone() {
    return myDone;
  }

  public boolean isRejected() {
    return myRejected;
  }

  public String getError() {
    return myError;
  }

  public static final ActionCallback DONE = new ActionCallback();

  static {
    DONE.setDone();
  }
}
