// Stand-in for the IDE platform's AsyncFutureResultImpl: only what this project calls (over a CompletableFuture).
package com.intellij.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Wraps a CompletableFuture: set or setException completes it, and each added consumer then runs
 * on its given executor, getting the value or the throwable.
 */
public class AsyncFutureResultImpl<V> implements AsyncFutureResult<V> {
  private final CompletableFuture<V> myFuture = new CompletableFuture<>();

  @Override
  public void addConsumer(Executor executor, ResultConsumer<? super V> consumer) {
    myFuture.whenCompleteAsync((value, t) -> {
      if (t == null) consumer.onSuccess(value);
      else consumer.onFailure(t);
    }, executor);
  }

  @Override
  public void set(V value) {
    myFuture.complete(value);
  }

  @Override
  public void setException(Throwable t) {
    myFuture.completeExceptionally(t);
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    return myFuture.cancel(mayInterruptIfRunning);
  }

  @Override
  public boolean isCancelled() {
    return myFuture.isCancelled();
  }

  @Override
  public boolean isDone() {
    return myFuture.isDone();
  }

  @Override
  public V get() throws InterruptedException, ExecutionException {
    return myFuture.get();
  }

  @Override
  public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
    return myFuture.get(timeout, unit);
  }
}
