// Stand-in for the IDE platform's CachedValue: only what this project calls.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();

  boolean hasUpToDateValue();
}
