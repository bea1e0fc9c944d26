// Stand-in for the IDE platform's AsyncPromise: only what this project calls.
package org.jetbrains.concurrency;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AsyncPromise<T> implements Promise<T> {
  private final CompletableFuture<T> myFuture = new CompletableFuture<>();

  public void setResult(T result) {
    myFuture.complete(result);
  }

  public boolean setError(String error) {
    return myFuture.completeExceptionally(new RuntimeException(error));
  }

  public boolean setError(Throwable error) {
    return myFuture.completeExceptionally(error);
  }

  /** Cancels the promise: it fails with a cancellation. */
  public boolean cancel() {
    return myFuture.cancel(false);
  }

  /** The function runs when the value is set, on the thread that sets it. */
  @Override
  public <R> Promise<R> then(java.util.function.Function<? super T, ? extends R> done) {
    AsyncPromise<R> result = new AsyncPromise<>();
    myFuture.whenComplete((value, error) -> {
      if (error != null) {
        result.setError(error);
        return;
      }
      try {
        result.setResult(done.apply(value));
      }
      catch (RuntimeException e) {
        result.setError(e);
      }
    });
    return result;
  }

  /** The handler runs when the value is set, on the thread that sets it. */
  @Override
  public Promise<T> onSuccess(java.util.function.Consumer<? super T> handler) {
    myFuture.thenAccept(handler);
    return this;
  }

  /** The handler runs when the promise fails, on the thread that fails it. */
  @Override
  public Promise<T> onError(java.util.function.Consumer<? super Throwable> handler) {
    myFuture.whenComplete((value, error) -> {
      if (error != null) handler.accept(error);
    });
    return this;
  }

  @Override
  public Promise<T> onProcessed(java.util.function.Consumer<? super T> handler) {
    myFuture.whenComplete((value, error) -> handler.accept(value));
    return this;
  }

  @Override
  public T blockingGet(int timeout, TimeUnit timeUnit) throws TimeoutException, ExecutionException {
    try {
      return myFuture.get(timeout, timeUnit);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      throw new ExecutionException(e);
    }
  }
}
