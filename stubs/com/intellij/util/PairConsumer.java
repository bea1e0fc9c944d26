// Stand-in for the IDE platform's PairConsumer: only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface PairConsumer<S, T> {
  void consume(S s, T t);
}
