package com.intellij.ws.rest.providers

import com.intellij.psi.PsiReferenceRegistrar

/**
 * Reference support for annotations whose values name query parameters of a JAX-RS request.
 */
interface RSAnnotationQueryParameterSupport {
  /**
   * Each support adds its own references to the registrar. getAnnotationQueryParameterSupports
   * returns an empty list, so it hands out none to call.
   */
  fun registerReferences(registrar: PsiReferenceRegistrar)
}

/**
 * The query-parameter supports of JAX-RS; none is declared here, so no query-parameter references are added.
 */
fun getAnnotationQueryParameterSupports(): List<RSAnnotationQueryParameterSupport> = emptyList()
