package com.intellij.profiler.model

/**
 * Marks a thread that has no primary metric.
 */
object NoMetric : ThreadMetric<String>() {
  override val name: String = ""
  /**
   * Never shown in the thread hints, so its empty name is never seen.
   */
  override val isVisible: Boolean = false
  override fun represent(value: String): String = value
}
