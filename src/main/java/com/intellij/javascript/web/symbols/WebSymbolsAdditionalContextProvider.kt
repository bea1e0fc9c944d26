package com.intellij.javascript.web.symbols

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiElement

/**
 * Adds containers of symbols for a place, for its framework (null when it has none). Equal arguments must give an
 * equal result.
 */
interface WebSymbolsAdditionalContextProvider {
  /**
   * Either argument may be null, so an implementation must handle a call with no element or no
   * framework.
   */
  fun getAdditionalContext(element: PsiElement?, framework: String?): List<WebSymbolsContainer>

  companion object {
    @JvmField
    val EP_NAME = ExtensionPointName<WebSymbolsAdditionalContextProvider>("com.intellij.javascript.web.additionalContextProvider")
  }
}
