// Stand-in for the IDE platform's Consumer: only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface Consumer<T> {
  void consume(T t);
}
