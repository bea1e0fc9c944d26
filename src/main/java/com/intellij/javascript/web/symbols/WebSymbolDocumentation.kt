package com.intellij.javascript.web.symbols

import com.intellij.openapi.util.text.StringUtil
import javax.swing.Icon

/**
 * What the documentation of a symbol shows: its definition line, description, sections and notes.
 */
class WebSymbolDocumentation(val definition: String,
                             val description: String?,
                             val docUrl: String?,
                             val icon: Icon?,
                             val required: Boolean,
                             val deprecated: Boolean,
                             val experimental: Boolean,
                             val defaultValue: String?,
                             val library: String?,
                             val customSections: Map<String, String>,
                             val footnote: String?) {

  /** Whether it tells more than the symbol's name. */
  fun isNotEmpty(): Boolean =
    description != null || required || deprecated || experimental || defaultValue != null || library != null
    || customSections.isNotEmpty() || footnote != null

  /**
   * required null counts as false, and no footnote is set. isNotEmpty ignores definition, docUrl
   * and icon, so documentation with only those counts as empty.
   */
  companion object {
    /** The symbol's documentation; the definition is its name, escaped for HTML. */
    fun create(symbol: WebSymbol): WebSymbolDocumentation? =
      WebSymbolDocumentation(StringUtil.escapeXmlEntities(symbol.name), symbol.description, symbol.docUrl, symbol.icon,
                             symbol.required == true, symbol.deprecated, symbol.experimental, symbol.defaultValue,
                             symbol.library, symbol.descriptionSections, null)
  }
}
