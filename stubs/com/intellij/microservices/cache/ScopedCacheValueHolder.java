// Stand-in for the microservices plug-in's ScopedCacheValueHolder: only what this project calls; a value is computed
// on each call, nothing is cached.
package com.intellij.microservices.cache;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValueProvider;

public interface ScopedCacheValueHolder<T> {
  Project getProject();

  GlobalSearchScope getApiSearchScope();

  /** Where usages are searched; here the same as the API's scope. */
  default GlobalSearchScope getSearchScope() {
    return getApiSearchScope();
  }

  default <R> R getCachedValue(CachedValueProvider<R> provider) {
    CachedValueProvider.Result<R> result = provider.compute();
    return result == null ? null : result.getValue();
  }
}
