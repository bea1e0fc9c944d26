/*
 * Detects whether the reactive WebClient or WebTestClient libraries are present and finds the PSI
 * of their UriSpec types. URL methods are computed once per project through CachedValuesManager,
 * while API classes are stored in the caller's ScopedCacheValueHolder and searched in its
 * apiSearchScope. Both kinds of result are invalidated by ProjectRootManager's modification
 * tracker, so a change to project roots forces a fresh search. Each lookup resolves a spec class
 * name through JavaPsiFacade; the method lookups keep only the "uri" overloads that take a String
 * first.
 */
package com.intellij.spring.mvc.functional.webClient

import com.intellij.jam.JavaLibraryUtils
import com.intellij.microservices.cache.ScopedCacheValueHolder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ProjectRootManager
import com.intellij.psi.JavaPsiFacade
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.psi.search.GlobalSearchScope
import com.intellij.psi.util.CachedValueProvider
import com.intellij.psi.util.CachedValuesManager
import com.siyeh.ig.psiutils.TypeUtils

object WebClientUtils {
  @JvmStatic
  fun isFunctionalWebClientAvailable(project: Project): Boolean {
    // The presence of the WebClient class is the only test used for the functional client.
    return JavaLibraryUtils.hasLibraryClass(project, WEB_CLIENT_CLASS)
  }

  @JvmStatic
  fun isFunctionalWebClientAvailable(module: Module): Boolean {
    return JavaLibraryUtils.hasLibraryClass(module, WEB_CLIENT_CLASS)
  }

  @JvmStatic
  fun isWebTestClientAvailable(project: Project): Boolean {
    return JavaLibraryUtils.hasLibraryClass(project, WEB_TEST_CLIENT_CLASS)
  }

  @JvmStatic
  fun isWebTestClientAvailable(module: Module): Boolean {
    return JavaLibraryUtils.hasLibraryClass(module, WEB_TEST_CLIENT_CLASS)
  }

  fun getFunctionalClientUrlApiMethods(project: Project): List<PsiMethod> {
    val cachedValueManager = CachedValuesManager.getManager(project)
    return cachedValueManager.getCachedValue(project) {
      // The provider runs only when no valid cached list exists, and it searches all project and
      // library classes rather than a narrower scope.
      val scope = GlobalSearchScope.allScope(project)
      val methods = findUrlMethods(project, scope, URI_SPEC_CLASS_NAME)
      CachedValueProvider.Result.createSingleDependency(methods, ProjectRootManager.getInstance(project))
    }
  }

  fun getFunctionalApiClasses(query: ScopedCacheValueHolder<*>): List<PsiClass> {
    // Unlike the URL methods, this search uses the holder's apiSearchScope, and its result is
    // stored through the holder instead of on the project.
    return query.getCachedValue(CachedValueProvider {
      val classes = findApiClasses(query.project, query.apiSearchScope, URI_SPEC_CLASS_NAME)
      CachedValueProvider.Result.createSingleDependency(classes, ProjectRootManager.getInstance(query.project))
    })
  }

  fun getWebTestClientUrlApiMethods(project: Project): List<PsiMethod> {
    val cachedValueManager = CachedValuesManager.getManager(project)
    return cachedValueManager.getCachedValue(project) {
      val scope = GlobalSearchScope.allScope(project)
      // Same as the WebClient lookup except for the spec class name.
      val methods = findUrlMethods(project, scope, WEB_TEST_URI_SPEC_CLASS_NAME)
      CachedValueProvider.Result.createSingleDependency(methods, ProjectRootManager.getInstance(project))
    }
  }

  fun getWebTestClientApiClasses(query: ScopedCacheValueHolder<*>): List<PsiClass> {
    return query.getCachedValue(CachedValueProvider {
      val classes = findApiClasses(query.project, query.apiSearchScope, WEB_TEST_URI_SPEC_CLASS_NAME)
      CachedValueProvider.Result.createSingleDependency(classes, ProjectRootManager.getInstance(query.project))
    })
  }

  private fun findApiClasses(project: Project, webClientSearchScope: GlobalSearchScope, clientApiSpec: String): List<PsiClass> {
    val javaPsiFacade = JavaPsiFacade.getInstance(project)
    // findClasses can return several classes for one qualified name when more than one root in the
    // scope defines it; all of them are kept.
    return mutableListOf(*javaPsiFacade.findClasses(clientApiSpec, webClientSearchScope))
  }

  // Collects the "uri" methods whose first parameter is a String
  private fun findUrlMethods(project: Project, apiSearchScope: GlobalSearchScope, specClassName: String): List<PsiMethod> {
    val javaPsiFacade = JavaPsiFacade.getInstance(project)
    return buildList {
      for (httpUrlClass in javaPsiFacade.findClasses(specClassName, apiSearchScope)) {
        // Passing true also collects "uri" overloads inherited from supertypes.
        val uriMethods = httpUrlClass.findMethodsByName("uri", true)
        val stringReceiverMethods = uriMethods.filter { method: PsiMethod ->
          if (method.hasParameters()) {
            // The hasParameters check guarantees that index 0 exists; a "uri" method with no
            // parameters is rejected.
            val parameter = method.parameterList.parameters[0]
            return@filter TypeUtils.isJavaLangString(parameter.type)
          }
          return@filter false
        }
        addAll(stringReceiverMethods)
      }
    }
  }
}

/**
 * Nested UriSpec types are written with a dot before the inner name, which is the form
 * JavaPsiFacade resolves.
 */
const val URI_SPEC_CLASS_NAME = "org.springframework.web.reactive.function.client.WebClient.UriSpec"
const val WEB_TEST_URI_SPEC_CLASS_NAME = "org.springframework.test.web.reactive.server.WebTestClient.UriSpec"
const val WEB_CLIENT_CLASS = "org.springframework.web.reactive.function.client.WebClient"
const val WEB_TEST_CLIENT_CLASS = "org.springframework.test.web.reactive.server.WebTestClient"
