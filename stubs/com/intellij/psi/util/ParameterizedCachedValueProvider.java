// Stand-in for the IDE platform's ParameterizedCachedValueProvider: only what this project calls.
package com.intellij.psi.util;

public interface ParameterizedCachedValueProvider<T, P> {
  CachedValueProvider.Result<T> compute(P param);
}
