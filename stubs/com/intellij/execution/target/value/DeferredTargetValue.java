// Stand-in for the IDE platform's DeferredTargetValue: only what this project calls.
package com.intellij.execution.target.value;

import org.jetbrains.concurrency.AsyncPromise;
import org.jetbrains.concurrency.Promise;

/** The local value is known at once; the target value is set later. */
public class DeferredTargetValue<T> implements TargetValue<T> {
  private final Promise<T> myLocalValue;
  private final AsyncPromise<T> myTargetValue = new AsyncPromise<>();

  public DeferredTargetValue(T localValue) {
    myLocalValue = TargetValue.fixed(localValue).getLocalValue();
  }

  public void resolve(T valueOnTarget) {
    myTargetValue.setResult(valueOnTarget);
  }

  public void resolveFailure(Throwable t) {
    myTargetValue.setError(t);
  }

  public void stopProceeding() {
    myTargetValue.setError("The target value is not resolved: the preparation was stopped");
  }

  @Override
  public Promise<T> getLocalValue() {
    return myLocalValue;
  }

  @Override
  public AsyncPromise<T> getTargetValue() {
    return myTargetValue;
  }
}
