// Stand-in for the IDE platform's Promise: only what this project calls.
package org.jetbrains.concurrency;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface Promise<T> {
  /** Waits for the value; the stand-in's promises are kept at once, so there is no wait. */
  default T blockingGet(int timeout, TimeUnit timeUnit) throws TimeoutException, ExecutionException {
    return null;
  }

  default T blockingGet(int timeout) throws TimeoutException, ExecutionException {
    return blockingGet(timeout, TimeUnit.MILLISECONDS);
  }

  /** The promise of what the function makes of the value; the stand-in's promises are kept at once. */
  default <R> Promise<R> then(java.util.function.Function<? super T, ? extends R> done) {
    AsyncPromise<R> result = new AsyncPromise<>();
    try {
      result.setResult(done.apply(blockingGet(0, TimeUnit.MILLISECONDS)));
    }
    catch (TimeoutException | ExecutionException | RuntimeException e) {
      result.setError(e);
    }
    return result;
  }

  /** Calls the handler once the promise is kept or failed, with the value or null. */
  default Promise<T> onProcessed(java.util.function.Consumer<? super T> handler) {
    T value = null;
    try {
      value = blockingGet(0, TimeUnit.MILLISECONDS);
    }
    catch (TimeoutException | ExecutionException ignored) {
    }
    handler.accept(value);
    return this;
  }

  /** Calls the handler with the value once the promise is kept; the stand-in's promises are kept at once. */
  default Promise<T> onSuccess(java.util.function.Consumer<? super T> handler) {
    T value;
    try {
      value = blockingGet(0, TimeUnit.MILLISECONDS);
    }
    catch (TimeoutException | ExecutionException e) {
      return this;
    }
    handler.accept(value);
    return this;
  }

  /** Calls the handler with the error once the promise fails; the stand-in's promises end at once. */
  default Promise<T> onError(java.util.function.Consumer<? super Throwable> handler) {
    try {
      blockingGet(0, TimeUnit.MILLISECONDS);
    }
    catch (ExecutionException e) {
      handler.accept(e.getCause());
    }
    catch (TimeoutException | RuntimeException e) {
      handler.accept(e);
    }
    return this;
  }

  /** The promise of the promise the function makes of the value. */
  default <R> Promise<R> thenAsync(java.util.function.Function<? super T, ? extends Promise<R>> done) {
    AsyncPromise<R> result = new AsyncPromise<>();
    onSuccess(value -> {
      try {
        Promise<R> next = done.apply(value);
        next.onSuccess(result::setResult);
        next.onError(result::setError);
      }
      catch (RuntimeException e) {
        result.setError(e);
      }
    });
    onError(result::setError);
    return result;
  }
}
