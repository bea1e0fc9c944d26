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
