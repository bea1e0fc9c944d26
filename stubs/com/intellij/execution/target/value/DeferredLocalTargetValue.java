// Stand-in for the IDE platform's DeferredLocalTargetValue: only what this project calls.
package com.intellij.execution.target.value;

import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/** The target value is known at once; the local value is set later. */
public class DeferredLocalTargetValue<T> implements TargetValue<T> {
  private final AsyncPromise<T> myLocalValue = new AsyncPromise<>();
  private final Promise<T> myTargetValue;

  public DeferredLocalTargetValue(T targetValue) {
    myTargetValue = TargetValue.fixed(targetValue).getTargetValue();
  }

  public void resolve(T localValue) {
    myLocalValue.setResult(localValue);
  }

  @Override
  public AsyncPromise<T> getLocalValue() {
    return myLocalValue;
  }

  @Override
  public Promise<T> getTargetValue() {
    return myTargetValue;
  }
}
