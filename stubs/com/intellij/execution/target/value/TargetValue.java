// Stand-in for the IDE platform's TargetValue: only what this project calls.
package com.intellij.execution.target.value;

import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/** A value known on the local machine and, once the environment is there, on the target. */
public interface TargetValue<T> {
  Promise<T> getLocalValue();

  Promise<T> getTargetValue();

  /** The same value on both sides. */
  static <T> TargetValue<T> fixed(T value) {
    AsyncPromise<T> promise = new AsyncPromise<>();
    promise.setResult(value);
    return new TargetValue<>() {
      @Override
      public Promise<T> getLocalValue() {
        return promise;
      }

      @Override
      public Promise<T> getTargetValue() {
        return promise;
      }
    };
  }
}
