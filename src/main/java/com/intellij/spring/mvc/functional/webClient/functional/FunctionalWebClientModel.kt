/*
 * Supplies the reactive WebClient specifics that the inherited WebClientModel logic works from:
 * which API classes and URL-taking methods to look for, which packages to skip, the client package
 * name, and the call patterns for client creation, builder base URLs and HTTP method calls. Every
 * member only delegates to WebClientUtils, WebClientConstants or FunctionalWebClientPatterns, so
 * behavior changes belong in those helpers.
 */
package com.intellij.spring.mvc.functional.webClient.functional

import com.intellij.microservices.cache.ScopedCacheValueHolder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.patterns.uast.UCallExpressionPattern
import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import com.intellij.spring.mvc.functional.webClient.WebClientConstants
import com.intellij.spring.mvc.functional.webClient.WebClientModel
import com.intellij.spring.mvc.functional.webClient.WebClientUtils

internal object FunctionalWebClientModel : WebClientModel() {

  /**
   * Goes through the module's project, so it returns the same list as getApiMethods for that
   * project.
   */
  override fun getUrlApiMethods(module: Module): List<PsiMethod> {
    return WebClientUtils.getFunctionalClientUrlApiMethods(module.project)
  }

  override fun getApiClasses(query: ScopedCacheValueHolder<*>): List<PsiClass> {
    return WebClientUtils.getFunctionalApiClasses(query)
  }

  override fun getApiMethods(project: Project): List<PsiMethod> {
    return WebClientUtils.getFunctionalClientUrlApiMethods(project)
  }

  override fun getPackageBlackList(): List<String> {
    return WebClientConstants.PACKAGE_SEARCH_BLACK_LIST
  }

  /**
   * The package holding WebClient itself, matching the class named in every
   * FunctionalWebClientPatterns pattern.
   */
  override fun getWebClientPackage(): String {
    return "org.springframework.web.reactive.function.client"
  }

  override fun getWebClientCreatePattern(): UCallExpressionPattern {
    return FunctionalWebClientPatterns.WEB_CLIENT_CREATE_PATTERN
  }

  override fun getWebClientBuilderUrlPattern(): UCallExpressionPattern {
    return FunctionalWebClientPatterns.WEB_CLIENT_BUILDER_BASE_URL_PATTERN
  }

  override fun getHttpMethodsPattern(): UCallExpressionPattern {
    return FunctionalWebClientPatterns.HTTP_METHODS_PATTERN
  }

  override fun getHttpMethodPattern(): UCallExpressionPattern {
    return FunctionalWebClientPatterns.HTTP_METHOD_PATTERN
  }
}
