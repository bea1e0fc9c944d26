// Stand-in for the IDE platform's PairProcessor: only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface PairProcessor<S, T> {
  boolean process(S s, T t);
}
