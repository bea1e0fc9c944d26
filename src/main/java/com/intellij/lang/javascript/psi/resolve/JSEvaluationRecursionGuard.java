package com.intellij.lang.javascript.psi.resolve;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stops an evaluation from running into itself: while a key is being evaluated on this thread, evaluating the same key
 * again gives null instead of looping.
 */
public final class JSEvaluationRecursionGuard {
  /**
   * Each thread has its own set, so the same key may be evaluated at once on two threads.
   */
  private static final ThreadLocal<Set<Object>> IN_PROGRESS = ThreadLocal.withInitial(HashSet::new);

  private JSEvaluationRecursionGuard() {
  }

  @Nullable
  public static <T> T compute(@NotNull Object key, @NotNull JSEvaluateContext context, @NotNull Supplier<? extends T> computation) {
    Set<Object> inProgress = IN_PROGRESS.get();
    // add is false when the key is already in progress on this thread, so the nested call gives
    // null and the computation is not run.
    if (!inProgress.add(key)) return null;
    try {
      return computation.get();
    }
    finally {
      // Removed even when the computation throws, so a failed evaluation does not block the key
      // for later calls on this thread.
      inProgress.remove(key);
    }
  }
}
