// Stand-in for the IDE platform's Semaphore: down/up counts; waitFor returns once the count is back to zero.
package com.intellij.util.concurrency;

public class Semaphore {
  private int myCount;

  public synchronized void down() {
    myCount++;
  }

  public synchronized void up() {
    if (myCount > 0) myCount--;
    notifyAll();
  }

  public synchronized void waitFor() {
    try {
      while (myCount > 0) wait();
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }

  public synchronized boolean waitFor(long timeoutInMilliseconds) {
    long end = System.currentTimeMillis() + timeoutInMilliseconds;
    try {
      while (myCount > 0) {
        long left = end - System.currentTimeMillis();
        if (left <= 0) return false;
        wait(left);
      }
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    return myCount == 0;
  }
}
