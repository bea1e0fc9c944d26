package com.intellij.database.util;

import java.awt.EventQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * The executors the database tools hand their asynchronous steps to.
 */
public final class AsyncUtil {
  private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "Database pool");
    thread.setDaemon(true);
    return thread;
  });

  private AsyncUtil() {
  }

  /** Runs its steps on the event dispatch thread. */
  public static @NotNull Executor getEdtExecutor() {
    return EventQueue::invokeLater;
  }

  /** Runs its steps on pooled background threads. */
  public static @NotNull Executor getPoolExecutor() {
    return POOL;
  }

  /** A stage that has already failed with the error. */
  public static <T> @NotNull java.util.concurrent.CompletionStage<T> exceptional(@NotNull Throwable error) {
    return java.util.concurrent.CompletableFuture.failedFuture(error);
  }
}
