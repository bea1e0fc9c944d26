// Stand-in for the microservices plug-in's UrlPksParser: only what this project calls; it splits a URL into scheme,
// authority and path segments, where the escaper allows a split.
package com.intellij.microservices.url.references

import com.intellij.microservices.url.UrlPath
import com.intellij.microservices.utils.SplitEscaper
import com.intellij.psi.util.PartiallyKnownString

open class UrlPksParser(
  val splitEscaper: (String, String) -> SplitEscaper = { _, _ -> SplitEscaper { _, _ -> true } },
  val parseQueryParameters: Boolean = true,
) {
  /** A URL parsed into its parts; scheme and authority are null when the text has no "scheme://". */
  class ParsedPksUrl(val scheme: PartiallyKnownString?, val authority: PartiallyKnownString?, val urlPath: UrlPath)

  fun parseFullUrl(urlPks: PartiallyKnownString): ParsedPksUrl {
    val text = urlPks.valueIfKnown ?: ""
    val schemeEnd = text.indexOf("://")
    if (schemeEnd < 0 || text.substring(0, schemeEnd).any { it == '/' || it == '{' }) {
      return ParsedPksUrl(null, null, parseUrlPath(PartiallyKnownString(text)))
    }
    val rest = text.substring(schemeEnd + 3)
    val slash = splitPositions(rest, "/").firstOrNull() ?: rest.length
    return ParsedPksUrl(PartiallyKnownString(text.substring(0, schemeEnd + 3)), PartiallyKnownString(rest.substring(0, slash)),
                        parseUrlPath(PartiallyKnownString(rest.substring(slash))))
  }

  /** The path split at each '/' the escaper allows; the query is left out when query parameters are parsed. */
  fun parseUrlPath(urlPks: PartiallyKnownString): UrlPath {
    var text = urlPks.valueIfKnown ?: ""
    if (parseQueryParameters) {
      splitPositions(text, "?").firstOrNull()?.let { text = text.substring(0, it) }
    }
    val segments = ArrayList<String>()
    var last = 0
    for (position in splitPositions(text, "/")) {
      segments.add(text.substring(last, position))
      last = position + 1
    }
    segments.add(text.substring(last))
    return UrlPath(segments)
  }

  private fun splitPositions(text: String, delimiter: String): List<Int> {
    val escaper = splitEscaper(text, delimiter)
    val result = ArrayList<Int>()
    var lastSplit = 0
    var index = text.indexOf(delimiter)
    while (index >= 0) {
      if (escaper.filter(lastSplit, index)) {
        result.add(index)
        lastSplit = index + delimiter.length
      }
      index = text.indexOf(delimiter, index + delimiter.length)
    }
    return result
  }
}
