// Stand-in for the microservices plug-in's SourceTestLibSearcher: only what this project calls; it searches on each call, nothing is cached.
package com.intellij.microservices.cache

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.psi.search.GlobalSearchScope

class SourceTestLibSearcher<T>(private val cacheKey: String, private val searcher: (ScopedCacheValueHolder<*>) -> Collection<T>) {
  fun iterable(module: Module, fromTests: Boolean, fromLibraries: Boolean): Iterable<T> {
    // Ignores fromTests and fromLibraries, unlike the plug-in.
    val scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)
    return searcher(object : ScopedCacheValueHolder<Module> {
      override fun getProject(): Project = module.project
      override fun getApiSearchScope(): GlobalSearchScope = scope
    })
  }
}
