/*
 * Describes one kind of thread metric: its display name, how a value prints, and how values order.
 */
package com.intellij.profiler.model

import org.jetbrains.annotations.Nls

abstract class ThreadMetric<T> : VisibleMetric {
  abstract val name: @Nls String
  /**
   * By default every pair of values compares equal.
   */
  open val comparator: Comparator<T> = Comparator { _, _ -> 0 } // no comparison by default
  abstract fun represent(value: T): String
  fun buildValue(value: T): ThreadMetricValue<T> = ThreadMetricValue(this, value)
}
