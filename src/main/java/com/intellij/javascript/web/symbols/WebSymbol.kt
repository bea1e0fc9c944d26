package com.intellij.javascript.web.symbols

import javax.swing.Icon

/**
 * A named part of web code that a framework or a library defines (an HTML element, an attribute, an event, ...),
 * with what its documentation shows.
 */
interface WebSymbol {
  val name: String

  /** Where the symbol is documented on the web. */
  val docUrl: String? get() = null

  /** HTML text that describes the symbol. */
  val description: String? get() = null

  val icon: Icon? get() = null

  /**
   * null leaves the question open; the documentation shows null as not required.
   */
  val required: Boolean? get() = null

  val deprecated: Boolean get() = false

  val experimental: Boolean get() = false

  val defaultValue: String? get() = null

  /** The library that defines the symbol, as `name@version` or just its name. */
  val library: String? get() = null

  /** Further named parts of the documentation (section name to HTML text). */
  val descriptionSections: Map<String, String> get() = emptyMap()

  /**
   * The parts of the symbol's name, each with the symbols it was matched to; by default the whole name, matched to
   * the symbol itself.
   */
  val nameSegments: List<WebSymbolNameSegment> get() = listOf(WebSymbolNameSegment(0, name.length, listOf(this)))

  /**
   * Where parts overlap, the first listed part that covers the offset wins; an offset beyond every
   * part finds nothing.
   */
  companion object {
    /**
     * The symbols matched to the part of the symbol's name under the offset (counted from the name's start); null
     * when no part is under the offset or its part has no symbols.
     */
    fun findSymbolsAt(symbol: WebSymbol, offset: Int): List<WebSymbol>? =
      symbol.nameSegments
        .firstOrNull { offset >= it.start && offset <= it.end }
        ?.symbols
        ?.takeIf { it.isNotEmpty() }
  }
}

/**
 * The part [start, end) of a symbol's name and the symbols it was matched to.
 */
class WebSymbolNameSegment(val start: Int, val end: Int, val symbols: List<WebSymbol>)
