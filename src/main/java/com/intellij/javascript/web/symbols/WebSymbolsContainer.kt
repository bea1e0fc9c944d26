package com.intellij.javascript.web.symbols

/**
 * A source of web symbols: the web-types of a package, a framework's configuration, or one a plug-in adds.
 */
interface WebSymbolsContainer {
  /** The language a symbol belongs to. */
  enum class Namespace { HTML, CSS, JS }
}
