// Stand-in for the IDE platform's Processor: only what this project calls.
package com.intellij.util;

@FunctionalInterface
public interface Processor<T> {
  boolean process(T t);
}
