// Stand-in for the IDE platform's Predicate: only what this project calls.
package com.intellij.util.containers;

@FunctionalInterface
public interface Predicate<T> {
  boolean apply(T input);
}
