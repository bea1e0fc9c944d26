package com.intellij.profiler.model

/**
 * A metric that may be hidden from the thread hints.
 */
interface VisibleMetric {
  /**
   * Visible unless a metric overrides this, as NoMetric does.
   */
  val isVisible: Boolean
    get() = true
}
