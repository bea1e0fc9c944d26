// Stand-in for the microservices plug-in's PlaceholderSplitEscaper: only what this project calls.
package com.intellij.microservices.utils

/** Allows no split inside a placeholder that starts with [start] and ends with [end]. */
class PlaceholderSplitEscaper(private val start: String, private val end: String, private val input: String, pattern: String) : SplitEscaper {
  override fun filter(lastSplit: Int, currentPos: Int): Boolean {
    var depth = 0
    var index = 0
    while (index < currentPos) {
      when {
        input.startsWith(start, index) -> { depth++; index += start.length }
        input.startsWith(end, index) -> { if (depth > 0) depth--; index += end.length }
        else -> index++
      }
    }
    return depth == 0
  }
}
