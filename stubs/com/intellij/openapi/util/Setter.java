// Stand-in for the IDE platform's Setter: only what this project calls.
package com.intellij.openapi.util;

@FunctionalInterface
public interface Setter<T> {
  void set(T value);
}
