package com.intellij.javascript.web.symbols

import javax.swing.Icon

/**
 * One symbol standing for several that matched the same name: its name is the first one's, and each part of the
 * documentation comes from the first symbol that has it.
 */
class WebSymbolMatch private constructor(val symbols: List<WebSymbol>) : WebSymbol {
  override val name: String get() = symbols[0].name
  override val docUrl: String? get() = symbols.firstNotNullOfOrNull { it.docUrl }
  override val description: String? get() = symbols.firstNotNullOfOrNull { it.description }
  override val icon: Icon? get() = symbols.firstNotNullOfOrNull { it.icon }
  /**
   * The first non-null value wins, so an earlier symbol's false overrides a later true.
   */
  override val required: Boolean? get() = symbols.firstNotNullOfOrNull { it.required }
  /**
   * These flags are true when any symbol sets them.
   */
  override val deprecated: Boolean get() = symbols.any { it.deprecated }
  override val experimental: Boolean get() = symbols.any { it.experimental }
  override val defaultValue: String? get() = symbols.firstNotNullOfOrNull { it.defaultValue }
  override val library: String? get() = symbols.firstNotNullOfOrNull { it.library }
  /**
   * Folded from the last symbol back, so an earlier symbol's section replaces a later one of the
   * same name: A{x:1} and B{x:2,y:3} give {x:1,y:3}.
   */
  override val descriptionSections: Map<String, String>
    get() = symbols.asReversed().fold(LinkedHashMap()) { sections, symbol -> sections.apply { putAll(symbol.descriptionSections) } }

  companion object {
    /** A single symbol is its own match. */
    fun createFrom(symbols: List<WebSymbol>): WebSymbol {
      // An empty list throws IllegalArgumentException.
      require(symbols.isNotEmpty()) { "no symbols to match" }
      return symbols.singleOrNull() ?: WebSymbolMatch(symbols)
    }
  }
}
