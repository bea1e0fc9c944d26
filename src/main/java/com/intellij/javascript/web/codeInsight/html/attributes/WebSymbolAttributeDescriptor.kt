package com.intellij.javascript.web.codeInsight.html.attributes

import com.intellij.javascript.web.symbols.WebSymbol
import com.intellij.xml.XmlAttributeDescriptor

/**
 * The descriptor of an HTML attribute that a web symbol defines.
 */
open class WebSymbolAttributeDescriptor(val symbol: WebSymbol) : XmlAttributeDescriptor {
  /**
   * The attribute is named exactly as its symbol, unchanged.
   */
  override fun getName(): String = symbol.name
}
