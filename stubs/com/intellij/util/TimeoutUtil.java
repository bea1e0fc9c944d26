// Stand-in for the IDE platform's TimeoutUtil: only what this project calls.
package com.intellij.util;

import java.util.concurrent.TimeUnit;

public final class TimeoutUtil {
  private TimeoutUtil() {
  }

  public static long getDurationMillis(long startNanoTime) {
    return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNanoTime);
  }
}
