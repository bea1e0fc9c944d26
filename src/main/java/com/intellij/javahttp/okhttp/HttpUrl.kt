/*
 * Holds a URL and optional query parameters as partially known strings and turns them into
 * OkHttpUrl entries. The two strings are joined with "?", and every unknown segment with possible
 * values is expanded into each combination. Results made of a single unknown segment are dropped,
 * and the rest are mapped through extractPsiFromPks.
 */
package com.intellij.javahttp.okhttp

import com.intellij.psi.util.PartiallyKnownString
import com.intellij.psi.util.StringEntry

internal data class HttpUrl(val url: PartiallyKnownString, val parameters: PartiallyKnownString?) {

  fun toOkHttpUrls(): List<OkHttpUrl> = flatten()
    .filter { it.segments.singleOrNull() !is StringEntry.Unknown }
    .mapNotNull { pks ->
      extractPsiFromPks(pks)?.let{ psi -> OkHttpUrl(psi, endpointsPksPresentation(pks))}
    }

  fun flatten(): List<PartiallyKnownString> =
    (parameters?.let{ PartiallyKnownString(url.segments + PartiallyKnownString("?").segments + it.segments)} ?: url).flatten()

  /**
   * Expands unknown segments with their possible values into every combination.
   */
  private fun PartiallyKnownString.flatten(): List<PartiallyKnownString> = mutableListOf<PartiallyKnownString>().also {
    collectStrings(PartiallyKnownString.empty, segments, it)
  }

  /**
   * For example, segments ["a", Unknown{x, y}, "b"] yield "axb" and "ayb". The loop appends known
   * or valueless segments, and at the first expandable segment it recurses once per value and
   * returns. Each completed combination is therefore added exactly once.
   */
  private fun collectStrings(currentString: PartiallyKnownString, segments: List<StringEntry>, result: MutableList<PartiallyKnownString>) {
    var currentString1 = currentString
    var segments1 = segments
    while (segments1.isNotEmpty()) {
      val currentSegment = segments1.first()
      val possibleValues = (currentSegment as? StringEntry.Unknown)?.possibleValues?.toList()
      segments1 = segments1.drop(1)

      if (possibleValues.isNullOrEmpty()) {
        currentString1 = PartiallyKnownString(currentString1.segments + currentSegment)
        continue
      }

      for (value in possibleValues) {
        collectStrings(
          PartiallyKnownString(currentString1.segments + value.segments),
          segments1,
          result
        )
      }

      return
    }

    result.add(currentString1)
  }

}
