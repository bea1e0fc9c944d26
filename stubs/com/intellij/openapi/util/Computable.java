// Stand-in for the IDE platform's Computable: only what this project calls.
package com.intellij.openapi.util;

import java.util.function.Supplier;

@FunctionalInterface
public interface Computable<T> extends Supplier<T> {
  T compute();

  @Override
  default T get() {
    return compute();
  }
}
