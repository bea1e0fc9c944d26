// Stand-in for the microservices plug-in's SplitEscaper: only what this project calls.
package com.intellij.microservices.utils

/** Whether a text may be split at a position. */
fun interface SplitEscaper {
  fun filter(lastSplit: Int, currentPos: Int): Boolean
}
