/*
 * Defines UAST call-expression patterns that recognize reactive WebClient calls by the method each
 * call resolves to, matched on method name and declaring class. FunctionalWebClientModel returns
 * these patterns to the shared WebClient analysis.
 */
package com.intellij.spring.mvc.functional.webClient.functional

import com.intellij.patterns.PsiJavaPatterns
import com.intellij.patterns.StandardPatterns
import com.intellij.patterns.uast.UCallExpressionPattern
import com.intellij.patterns.uast.UastPatterns
import com.intellij.spring.mvc.functional.webClient.WebClientConstants

object FunctionalWebClientPatterns {

  /**
   * Matches WebClient calls whose method name is one of WebClientConstants.HTTP_METHOD_NAMES.
   */
  val HTTP_METHODS_PATTERN: UCallExpressionPattern =
    UastPatterns.callExpression()
      .withResolvedMethod(
        PsiJavaPatterns.psiMethod().withName(StandardPatterns.string().oneOf(WebClientConstants.HTTP_METHOD_NAMES))
          .definedInClass("org.springframework.web.reactive.function.client.WebClient"),
        false,
      )

  /**
   * Matches the generic method(...) call, where the HTTP method is an argument rather than part of
   * the name.
   */
  val HTTP_METHOD_PATTERN: UCallExpressionPattern =
    UastPatterns.callExpression()
      .withResolvedMethod(
        PsiJavaPatterns.psiMethod().withName("method")
          .definedInClass("org.springframework.web.reactive.function.client.WebClient"),
        false,
      );

  /**
   * Matches the static WebClient.create factory calls.
   */
  val WEB_CLIENT_CREATE_PATTERN: UCallExpressionPattern =
    UastPatterns.callExpression()
      .withResolvedMethod(
        PsiJavaPatterns.psiMethod().withName("create")
          .definedInClass("org.springframework.web.reactive.function.client.WebClient"),
        false,
      )

  /**
   * The nested Builder type is named with a dot, so only baseUrl calls on WebClient.Builder match.
   */
  val WEB_CLIENT_BUILDER_BASE_URL_PATTERN: UCallExpressionPattern =
    UastPatterns.callExpression()
      .withResolvedMethod(
        PsiJavaPatterns.psiMethod().withName("baseUrl")
          .definedInClass("org.springframework.web.reactive.function.client.WebClient.Builder"),
        false,
      )
}
