// Stand-in for the IDE platform's NonBlockingReadAction: the stand-in platform has no read lock or dumb mode, so the
// computation just runs.
package com.intellij.openapi.application;

import com.intellij.openapi.project.Project;
import org.jetbrains.concurrency.CancellablePromise;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class NonBlockingReadAction<T> {
  private final Callable<? extends T> myComputation;

  NonBlockingReadAction(Callable<? extends T> computation) {
    myComputation = computation;
  }

  public NonBlockingReadAction<T> inSmartMode(Project project) {
    return this;
  }

  /** Runs of actions with equal keys would be merged into one; here each runs. */
  public NonBlockingReadAction<T> coalesceBy(Object... equality) {
    return this;
  }

  /** The action would be dropped once the condition holds; here it always runs. */
  public NonBlockingReadAction<T> expireWhen(java.util.function.BooleanSupplier expireCondition) {
    return this;
  }

  private java.util.function.Consumer<? super T> myUiContinuation;

  /** The result is handed to the continuation on the UI thread once the computation ends. */
  public NonBlockingReadAction<T> finishOnUiThread(ModalityState modality, java.util.function.Consumer<? super T> uiThreadAction) {
    myUiContinuation = uiThreadAction;
    return this;
  }

  public T executeSynchronously() {
    try {
      return myComputation.call();
    }
    catch (RuntimeException e) {
      throw e;
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /** Runs the computation on the executor. */
  public CancellablePromise<T> submit(Executor executor) {
    CompletableFuture<T> computed = CompletableFuture.supplyAsync(this::executeSynchronously, executor);
    CompletableFuture<T> future = myUiContinuation == null ? computed : computed.thenApply(value -> {
      // invokeAndWait here runs on the pool thread, so the continuation does not run on the UI
      // thread as the platform's does.
      ApplicationManager.getApplication().invokeAndWait(() -> myUiContinuation.accept(value));
      return value;
    });
    return new CancellablePromise<>() {
      @Override
      public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling a CompletableFuture neither interrupts nor stops a running computation; it
        // only completes the future.
        return future.cancel(mayInterruptIfRunning);
      }

      @Override
      public boolean isCancelled() {
        return future.isCancelled();
      }

      @Override
      public boolean isDone() {
        return future.isDone();
      }

      @Override
      public T get() throws InterruptedException, ExecutionException {
        return future.get();
      }

      @Override
      public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
      }

      @Override
      public <R> org.jetbrains.concurrency.Promise<R> then(java.util.function.Function<? super T, ? extends R> done) {
        org.jetbrains.concurrency.AsyncPromise<R> result = new org.jetbrains.concurrency.AsyncPromise<>();
        future.whenComplete((value, error) -> {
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

      @Override
      public T blockingGet(int timeout, TimeUnit timeUnit) throws TimeoutException, ExecutionException {
        try {
          return future.get(timeout, timeUnit);
        }
        catch (InterruptedException e) {
          Thread.currentThread().interrupt();
          throw new ExecutionException(e);
        }
      }
    };
  }
}
