// Stand-in for the IDE platform's TriConsumer: only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface TriConsumer<A, B, C> {
  void accept(A a, B b, C c);
}
