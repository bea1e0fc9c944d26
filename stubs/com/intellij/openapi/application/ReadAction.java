// Stand-in for the IDE platform's ReadAction: the stand-in platform has no read lock, so the computation runs at once.
package com.intellij.openapi.application;

import com.intellij.openapi.util.ThrowableComputable;

public final class ReadAction {
  public static <T> NonBlockingReadAction<T> nonBlocking(java.util.concurrent.Callable<? extends T> task) {
    return new NonBlockingReadAction<>(task);
  }

  public static void run(Runnable action) {
    action.run();
  }

  public static <T, E extends Throwable> T compute(ThrowableComputable<T, E> computation) throws E {
    return computation.compute();
  }
}
