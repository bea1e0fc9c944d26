// Stand-in for the IDE platform's ResultConsumer: only what this project calls.
package com.intellij.concurrency;

public interface ResultConsumer<V> {
  void onSuccess(V value);

  void onFailure(Throwable t);
}
