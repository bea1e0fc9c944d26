package com.intellij.javascript.web

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

/**
 * A web framework (its id names it in web-types) and which places of code belong to it.
 */
abstract class WebFramework {
  abstract val id: String

  /**
   * Decides which framework claims an element; findWebFrameworkInContext takes the first
   * registered framework that answers true.
   */
  abstract fun isInContext(element: PsiElement): Boolean

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<WebFramework>("com.intellij.javascript.web.framework")
  }
}
