package com.intellij.database.util;

import org.jetbrains.annotations.NotNull;

/**
 * A value lent for a while: close gives it back (for a connection: closes it), once.
 */
public final class GuardedRef<T> implements AutoCloseable {
  private final T myValue;
  private final Runnable myRelease;
  /**
   * close sets this flag, so the release runs at most once.
   */
  private boolean myClosed;

  private GuardedRef(@NotNull T value, @NotNull Runnable release) {
    myValue = value;
    myRelease = release;
  }

  public static <T> @NotNull GuardedRef<T> create(@NotNull T value, @NotNull Runnable release) {
    return new GuardedRef<>(value, release);
  }

  public @NotNull T get() {
    // Once closed, the value is no longer handed out.
    if (myClosed) throw new IllegalStateException("already closed");
    return myValue;
  }

  @Override
  public void close() {
    if (myClosed) return;
    // Set before the release runs, so a release that throws is not run again by a later close.
    myClosed = true;
    myRelease.run();
  }
}
