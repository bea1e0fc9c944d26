// Stand-in for the IDE platform's EmptyRunnable: only what this project calls.
package com.intellij.openapi.util;

public final class EmptyRunnable implements Runnable {
  public static final Runnable INSTANCE = new EmptyRunnable();

  public static Runnable getInstance() {
    return INSTANCE;
  }

  @Override
  public void run() {
  }
}
