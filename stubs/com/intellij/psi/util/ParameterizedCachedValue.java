// Stand-in for the IDE platform's ParameterizedCachedValue: only what this project calls.
package com.intellij.psi.util;

public interface ParameterizedCachedValue<T, P> {
  T getValue(P param);
}
