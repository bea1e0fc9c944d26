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
  /**
   * Threads are made on demand and reused, and idle ones end after a minute. They are daemons, so
   * they never keep the JVM running.
   */
  private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
    Thread thread = new Thread(r, "Database pool");
    thread.setDaemon(true);
    return thread;
  });

  private AsyncUtil() {
  }

  /** Runs its steps on the event dispatch thread. */
  public static @NotNull Executor getEdtExecutor() {
    // invokeLater queues the step even when called on the event thread, so steps run later, in the
    // order posted.
    return EventQueue::invokeLater;
  }

  /** Runs its steps on pooled background threads. */
  public static @NotNull Executor getPoolExecutor() {
    return POOL;
  }

  /**
   * Runs the step through the executor and gives the promise of the step's own promise: it fails when the step throws
   * and is cancelled when the step's promise is.
   */
  public static <T> @NotNull org.jetbrains.concurrency.Promise<T> runAsync(
    @NotNull java.util.function.Supplier<? extends org.jetbrains.concurrency.Promise<T>> step,
    @NotNull java.util.function.Consumer<Runnable> executor) {
    org.jetbrains.concurrency.AsyncPromise<T> result = new org.jetbrains.concurrency.AsyncPromise<>();
    // The result stays pending until the executor runs this task.
    executor.accept(() -> {
      try {
        // A null promise fails the result through the NullPointerException caught below.
        org.jetbrains.concurrency.Promise<T> promise = step.get();
        promise.onSuccess(result::setResult);
        promise.onError(result::setError);
      }
      catch (Throwable e) {
        // A throw from the step fails the result instead of escaping into the executor.
        result.setError(e);
      }
    });
    return result;
  }

  /** A stage that has already failed with the error. */
  public static <T> @NotNull java.util.concurrent.CompletionStage<T> exceptional(@NotNull Throwable error) {
    return java.util.concurrent.CompletableFuture.failedFuture(error);
  }
}
