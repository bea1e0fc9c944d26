package com.intellij.javascript.web.symbols

/**
 * The web symbols that apply at one place: the containers that give them, nearest last, and the framework of the
 * place.
 */
interface WebSymbolsRegistry {
  val containers: List<WebSymbolsContainer>

  /**
   * null when the place has no framework.
   */
  val framework: String?
}
