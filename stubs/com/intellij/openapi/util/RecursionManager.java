// Stand-in for the IDE platform's RecursionManager: only what this project calls.
package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

public final class RecursionManager {
  private static final ThreadLocal<Set<Object>> ourInProgress = ThreadLocal.withInitial(HashSet::new);

  private RecursionManager() {
  }

  /** The computation's result, or null when it is already running for the key further up this thread's stack. */
  public static <T> @Nullable T doPreventingRecursion(@NotNull Object key, boolean memoize, @NotNull Supplier<T> computation) {
    Set<Object> inProgress = ourInProgress.get();
    if (!inProgress.add(key)) return null;
    try {
      return computation.get();
    }
    finally {
      inProgress.remove(key);
    }
  }
}
