package com.intellij.profiler.ultimate.hprof.comparators

import com.intellij.profiler.ultimate.hprof.api.MuiInstance

/**
 * Orders ascending. An unknown retained size, taken as -1, sorts before a known 0.
 */
object MuiComparators {
  /** By retained size (unknown counts as none), then shallow size, then id. */
  @JvmStatic
  fun <I : MuiInstance> comparingElements(): Comparator<I> =
    compareBy<I>({ it.retainedSize ?: -1L }, { it.size }).thenComparingLong { it.id }
}
