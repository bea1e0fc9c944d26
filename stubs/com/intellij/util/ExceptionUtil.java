// Stand-in for the IDE platform's ExceptionUtil: only what this project calls.
package com.intellij.util;

public final class ExceptionUtil {
  private ExceptionUtil() {
  }

  /** Throws the throwable as it is when it is unchecked; else returns. */
  public static void rethrowUnchecked(Throwable t) {
    if (t instanceof RuntimeException runtime) throw runtime;
    if (t instanceof Error error) throw error;
  }
}
