// Stand-in for the IDE platform's ConcurrencyUtil: only what this project calls.
package com.intellij.util;

import java.util.concurrent.ThreadFactory;

public final class ConcurrencyUtil {
  private ConcurrencyUtil() {
  }

  /** Daemon threads carrying the given name. */
  public static ThreadFactory newNamedThreadFactory(String name) {
    return runnable -> {
      Thread thread = new Thread(runnable, name);
      thread.setDaemon(true);
      return thread;
    };
  }
}
