// Stand-in for the IDE platform's Promises: only what this project calls.
package org.jetbrains.concurrency;

import com.intellij.openapi.util.ActionCallback;
import java.util.Collection;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class Promises {
  /** A promise that ends as the callback does: kept when it is done, rejected with its message when it is rejected. */
  public static <T> Promise<T> toPromise(ActionCallback callback) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    callback.doWhenDone(() -> promise.setResult(null));
    callback.doWhenRejected(error -> promise.setError(error));
    return promise;
  }

  private Promises() {
  }

  public static <T> Promise<T> resolvedPromise() {
    return resolvedPromise(null);
  }

  /** A promise that was cancelled: it fails with a cancellation. */
  public static <T> Promise<T> cancelledPromise() {
    return rejectedPromise(new java.util.concurrent.CancellationException());
  }

  public static <T> Promise<T> resolvedPromise(T value) {
    return new Promise<T>() {
      @Override
      public T blockingGet(int timeout, TimeUnit timeUnit) {
        return value;
      }
    };
  }

  /** Kept when all the promises are kept; fails with the first failure. */
  public static Promise<?> all(Collection<? extends Promise<?>> promises) {
    return new Promise<Object>() {
      @Override
      public Object blockingGet(int timeout, TimeUnit timeUnit) throws TimeoutException, ExecutionException {
        for (Promise<?> promise : promises) promise.blockingGet(timeout, timeUnit);
        return null;
      }
    };
  }

  /** A promise that failed with the error message. */
  public static <T> Promise<T> rejectedPromise(String error) {
    return rejectedPromise(new RuntimeException(error));
  }

  /** A promise that failed with the error. */
  public static <T> Promise<T> rejectedPromise(Throwable error) {
    return new Promise<T>() {
      @Override
      public T blockingGet(int timeout, TimeUnit timeUnit) throws ExecutionException {
        throw new ExecutionException(error);
      }
    };
  }
}
