/*
 * Checks which calls the FunctionalWebClientPatterns element patterns accept, judged only by the
 * resolved method's name and the qualified name of its containing class. call() builds a UAST call
 * that resolves to such a method, so each assertion pairs a class and a method name with the
 * pattern expected to accept or reject it.
 */
package com.intellij.spring.mvc.functional.webClient.functional

import com.intellij.psi.PsiClass
import com.intellij.psi.PsiMethod
import org.jetbrains.uast.UCallExpression
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FunctionalWebClientPatternsTest {
  private fun call(className: String, methodName: String): UCallExpression {
    val psiClass = object : PsiClass {
      // Part after the last dot, e.g. "Builder" for the nested WebClient.Builder name.
      override fun getName() = className.substringAfterLast('.')
      override fun getQualifiedName() = className
    }
    val method = object : PsiMethod {
      override fun getName() = methodName
      override fun getContainingClass() = psiClass
    }
    return object : UCallExpression {
      override fun resolve() = method
    }
  }

  private val webClient = "org.springframework.web.reactive.function.client.WebClient"

  @Test
  fun `calls are told apart by method and class`() {
    assertTrue(FunctionalWebClientPatterns.HTTP_METHODS_PATTERN.accepts(call(webClient, "post")))
    // method(...) takes the HTTP method as an argument. It is matched by HTTP_METHOD_PATTERN, not
    // by the pattern for named verbs such as post.
    assertFalse(FunctionalWebClientPatterns.HTTP_METHODS_PATTERN.accepts(call(webClient, "method")))
    assertTrue(FunctionalWebClientPatterns.HTTP_METHOD_PATTERN.accepts(call(webClient, "method")))
    assertTrue(FunctionalWebClientPatterns.WEB_CLIENT_CREATE_PATTERN.accepts(call(webClient, "create")))
    // The same method name on another class is rejected, so the class has to match as well.
    assertFalse(FunctionalWebClientPatterns.HTTP_METHODS_PATTERN.accepts(call("org.example.Client", "get")))
    assertTrue(FunctionalWebClientPatterns.WEB_CLIENT_BUILDER_BASE_URL_PATTERN.accepts(call("$webClient.Builder", "baseUrl")))
    // baseUrl is accepted on WebClient.Builder only, not on WebClient itself.
    assertFalse(FunctionalWebClientPatterns.WEB_CLIENT_BUILDER_BASE_URL_PATTERN.accepts(call(webClient, "baseUrl")))
  }
}
