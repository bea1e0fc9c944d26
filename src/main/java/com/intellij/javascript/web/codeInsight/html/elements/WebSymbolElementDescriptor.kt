package com.intellij.javascript.web.codeInsight.html.elements

import com.intellij.javascript.web.symbols.WebSymbol
import com.intellij.xml.XmlElementDescriptor

/**
 * The descriptor of an HTML element that a web symbol defines.
 */
open class WebSymbolElementDescriptor(val symbol: WebSymbol) : XmlElementDescriptor {
  /**
   * The element is named exactly as its symbol, unchanged.
   */
  override fun getName(): String = symbol.name
}
