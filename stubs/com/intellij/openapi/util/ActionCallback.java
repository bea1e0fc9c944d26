// Stand-in for the IDE platform's ActionCallback: the end of an asynchronous action, done or rejected.
package com.intellij.openapi.util;

public class ActionCallback {
  private volatile boolean myDone;
  private volatile String myError;
  private volatile boolean myRejected;

  public void setDone() {
    if (!myRejected) myDone = true;
  }

  public void reject(String error) {
    if (!myDone) {
      myRejected = true;
      myError = error;
    }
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
}
