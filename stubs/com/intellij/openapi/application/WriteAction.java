// Stand-in for the IDE platform's WriteAction: only what this project calls; the action runs at once.
package com.intellij.openapi.application;

import com.intellij.util.ThrowableRunnable;

public final class WriteAction {
  private WriteAction() {
  }

  public static <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
    action.run();
  }

  public static <T, E extends Throwable> T compute(com.intellij.openapi.util.ThrowableComputable<T, E> action) throws E {
    return action.compute();
  }
}
