package com.intellij.spring.mvc.model

import com.intellij.semantic.SemRegistrar

/** Registers the semantic elements of URL query parameters that Spring MVC handlers read. */
fun interface SpringQueryParameterSupport {
  /**
   * Called with the registrar to add providers. The Spring MVC support returns a lambda that
   * registers nothing.
   */
  fun registerQueryParameterSem(registrar: SemRegistrar)
}

/**
 * The query-parameter support of Spring MVC. Request parameters are the only query parameters a handler reads, and
 * the Spring MVC contributor registers their models itself, so this support adds none.
 */
fun getSpringQueryParameterSupport(): SpringQueryParameterSupport = SpringQueryParameterSupport { }
