// Stand-in for the IDE platform's ArrayFactory: only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface ArrayFactory<T> {
  T[] create(int count);
}
