/*
 * Turns web symbols found at the caret, or chosen in completion, into HTML documentation.
 * getCustomDocumentationElement and getDocumentationElementForLookupItem wrap a symbol and its PSI
 * element in PsiWrappedWebSymbol. generateDoc and getUrlFor then unwrap that wrapper, build a
 * WebSymbolDocumentation and render it. Icons are rasterized once per Icon and stored under a
 * synthetic URL, and getLocalImageForElement returns that image when the HTML viewer asks for the
 * URL. So appendIcon must fill both caches before the HTML is displayed.
 */
package com.intellij.javascript.web.codeInsight.html.documentation

import com.intellij.javascript.web.codeInsight.html.attributes.WebSymbolAttributeDescriptor
import com.intellij.javascript.web.codeInsight.html.elements.WebSymbolElementDescriptor
import com.intellij.javascript.web.symbols.WebSymbol
import com.intellij.javascript.web.symbols.WebSymbolDocumentation
import com.intellij.javascript.web.symbols.WebSymbolMatch
import com.intellij.javascript.web.symbols.impl.scaleToHeight
import com.intellij.lang.documentation.DocumentationProviderEx
import com.intellij.lang.javascript.JSTokenTypes
import com.intellij.openapi.editor.Editor
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.impl.FakePsiElement
import com.intellij.psi.xml.XmlAttribute
import com.intellij.psi.xml.XmlTag
import com.intellij.psi.xml.XmlTokenType
import com.intellij.ui.scale.ScaleContext
import com.intellij.ui.scale.ScaleType
import com.intellij.util.IconUtil
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.UIUtil
import java.awt.Image
import java.awt.image.BufferedImage
import java.util.concurrent.atomic.AtomicLong
import javax.swing.Icon

class WebSymbolsHtmlDocumentationProvider : DocumentationProviderEx() {

  /**
   * Weak map keyed by Icon, so an icon with no other references loses its URL entry.
   */
  private val iconUrlCache: MutableMap<Icon, String> = ContainerUtil.createConcurrentWeakMap()
  /**
   * Maps synthetic URLs to rasterized images; soft keys and values let the collector reclaim
   * entries under memory pressure.
   */
  private val imageCache: MutableMap<String, Image> = ContainerUtil.createConcurrentSoftKeySoftValueMap()
  /**
   * Counter that gives each newly rasterized icon a distinct URL.
   */
  private val imageId = AtomicLong(0)

  override fun getQuickNavigateInfo(element: PsiElement?, originalElement: PsiElement?): String? {
    return null
  }

  override fun getUrlFor(element: PsiElement?, originalElement: PsiElement?): MutableList<String>? {
    // A wrapped symbol with a docUrl yields a one-element list; without one, return@apply leaves
    // the list empty; any other element yields null.
    return (element as? PsiWrappedWebSymbol)
      ?.let { mutableListOf<String>().apply { add(it.item.docUrl ?: return@apply) } }
  }

  override fun getCustomDocumentationElement(editor: Editor,
                                             file: PsiFile,
                                             contextElement: PsiElement?,
                                             targetOffset: Int): PsiElement? {
    return getWebSymbolDocumentedItem(contextElement, targetOffset)
      ?.let { PsiWrappedWebSymbol(it.first, it.second) }
  }

  override fun generateDoc(element: PsiElement?, originalElement: PsiElement?): String? {
    return (element as? PsiWrappedWebSymbol)
      ?.item?.let { WebSymbolDocumentation.create(it)?.takeIf { it.isNotEmpty() } }?.let { generateDoc(it) }
  }

  override fun getDocumentationElementForLookupItem(psiManager: PsiManager?,
                                                    `object`: Any?,
                                                    element: PsiElement?): PsiElement? =
    ((`object` as? Pair<*, *>)?.first as? WebSymbol)?.takeIf { element != null }?.let { PsiWrappedWebSymbol(it, element!!) }

  private fun getWebSymbolDocumentedItem(
    originalElement: PsiElement?,
    offset: Int,
  ): Pair<WebSymbol, PsiElement>? {
    // When the caret sits on a token that follows a name (tag end, '=', whitespace, closing
    // quote), the element one character earlier is used, so a caret right after the name in <foo>
    // still resolves the tag name.
    val element = when (originalElement?.node?.elementType) {
      XmlTokenType.XML_TAG_END, XmlTokenType.TAG_WHITE_SPACE, XmlTokenType.XML_EQ,
      XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, XmlTokenType.XML_WHITE_SPACE -> {
        originalElement?.containingFile?.findElementAt(originalElement.textOffset - 1)
      }
      else -> originalElement
    }
    // Name tokens are replaced by their parent tag or attribute, whose descriptor carries the
    // symbol.
    val finalElement = when (element?.node?.elementType) {
      XmlTokenType.XML_NAME, JSTokenTypes.IDENTIFIER -> element?.parent
      else -> element
    }
    finalElement
      ?: return null
    val wrapped = when (finalElement) {
      is XmlTag -> (finalElement.descriptor as? WebSymbolElementDescriptor)?.symbol
      is XmlAttribute -> (finalElement.descriptor as? WebSymbolAttributeDescriptor)?.symbol
      else -> null
    }
    // The offset is made relative to the tag or attribute start: offset 105 in an attribute
    // starting at 100 searches position 5. The symbols found there are combined into one
    // WebSymbolMatch.
    val targetSymbol = wrapped?.let { WebSymbol.findSymbolsAt(it, offset - finalElement.textOffset)?.let { WebSymbolMatch.createFrom(it) } }
    return targetSymbol?.let { it to finalElement }
  }

  override fun getLocalImageForElement(element: PsiElement, imageSpec: String): Image? =
    imageCache[imageSpec]

  /**
   * Emits the definition line with an optional icon, then the description, a sections table and
   * the footnote, in that order.
   */
  private fun generateDoc(item: WebSymbolDocumentation): String {
    val result = StringBuilder().append("<div class='definition'><pre>")
    item.icon?.let { appendIcon(result, it).append("&nbsp;&nbsp;") }
    result.append(item.definition).append("</pre></div>").append('\n')
    item.description?.let {
      result
        .append("<div class='content'>").append('\n')
        .append(it).append('\n')
        .append("</div>")
    }
    // Custom sections are copied so flags and defaults can be appended without touching the item's
    // map; a built-in name overwrites a custom section with the same key.
    val sections = item.customSections.toMutableMap()
    if (item.required)
      // An empty value renders as a bare label row.
      sections["Required"] = ""
    if (item.deprecated)
      sections["Deprecated"] = ""
    if (item.experimental)
      sections["Experimental"] = ""
    item.defaultValue?.let {
      sections["Default"] = "<p>$it"
    }
    item.library?.let {
      sections["Library"] = "<p>$it"
    }
    if (sections.isNotEmpty()) {
      result.append("<table class='sections'>").append('\n')
      sections.forEach { (name, value) ->
        result.append("<tr><td valign='top' class='section'><p>")
          .append(name)
        // Blank values show only the label, without a colon or value cell. Otherwise a colon is
        // added unless the name already ends with one, so "Since" becomes "Since:" and "Since:"
        // stays as it is.
        if (value.isNotBlank()) {
          if (!name.endsWith(":"))
            result.append(':')
          result.append("</td><td valign='top'>")
            .append(value)
        }
        result.append("</td>").append('\n')
      }
      result.append("</table>")
    }
    item.footnote?.let {
      result.append("<div class='content'>").append(it).append("</div>")
    }
    return result.toString()
  }

  private fun appendIcon(builder: StringBuilder, icon: Icon): StringBuilder {
    var url = iconUrlCache[icon]
    // The 1x1 image only supplies a Graphics for measuring the tooltip font. The height of "a"
    // divided by the user scale gives the icon height, and this runs even for cached icons because
    // iconSize needs it.
    val bi = BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB)
    val graphics = bi.createGraphics()
    graphics.font = UIUtil.getToolTipFont()
    val height = (graphics.fontMetrics.getStringBounds("a", graphics)
      .height / ScaleContext.create().getScale(ScaleType.USR_SCALE)).toInt()
    graphics.dispose()
    // Only the first call for an icon rasterizes it; later calls reuse the stored URL.
    if (url == null) {
      val image = IconUtil.toBufferedImage(icon.scaleToHeight(height))
      // synthetic URL, resolved back to the image through getLocalImageForElement
      url = "https://img${imageId.incrementAndGet()}"
      iconUrlCache[icon] = url
      imageCache[url] = image
    }
    // The rendered size is multiplied by the system scale, and the width keeps the icon's aspect
    // ratio: a 16x8 icon at height 12 gets width 24.
    val iconSize = height.toFloat() * ScaleContext.create().getScale(ScaleType.SYS_SCALE)
    builder.append("<img src='").append(url).append("' height=\"").append(iconSize
    ).append("\" width=\"").append(iconSize * icon.iconWidth / icon.iconHeight)
      .append("\" border=0 />")
    return builder
  }

  /**
   * Non-physical PSI element that carries the symbol back into generateDoc and getUrlFor;
   * getParent returns the real element where it was found.
   */
  private class PsiWrappedWebSymbol(val item: WebSymbol, private val source: PsiElement) : FakePsiElement(), PsiNamedElement {

    override fun getParent(): PsiElement = source

    override fun getName(): String = item.name
  }
}
