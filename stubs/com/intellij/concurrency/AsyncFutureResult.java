// Stand-in for the IDE platform's AsyncFutureResult: only what this project calls.
package com.intellij.concurrency;

public interface AsyncFutureResult<V> extends java.util.concurrent.Future<V> {
  void addConsumer(java.util.concurrent.Executor executor, ResultConsumer<? super V> consumer);

  void set(V value);

  void setException(Throwable t);
}
