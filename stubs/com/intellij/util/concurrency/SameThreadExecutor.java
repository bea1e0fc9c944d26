// Stand-in for the IDE platform's SameThreadExecutor: only what this project calls.
package com.intellij.util.concurrency;

public final class SameThreadExecutor implements java.util.concurrent.Executor {
  public static final SameThreadExecutor INSTANCE = new SameThreadExecutor();

  private SameThreadExecutor() {
  }

  @Override
  public void execute(Runnable command) {
    command.run();
  }
}
