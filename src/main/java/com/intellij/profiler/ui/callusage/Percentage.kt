package com.intellij.profiler.ui.callusage

/**
 * A value shown with its share of a total (0.0 to 1.0).
 */
data class Percentage(val fraction: Double, val value: Long) {
  /**
   * Lets callers pass an Int count; it widens to Long without loss.
   */
  constructor(fraction: Double, value: Int) : this(fraction, value.toLong())
}
