package com.intellij.profiler.model

/**
 * Additional thread metrics.
 *
 * These metrics on some combination can be shown directly in the
 * child nodes of call tree.
 *
 * Two types of additional metrics:
 *  1) visible on the view: these [ThreadMetrics.primaryMetric]
 *  2) visible on hover: these [ThreadMetrics.secondaryMetrics]
 *
 * todo: aggregate for packages
 */
data class ThreadMetrics(val primaryMetric: ThreadMetricValue<*> = NoMetric.buildValue(""),
                         val secondaryMetrics: List<ThreadMetricValue<*>> = emptyList()) : Comparable<ThreadMetrics> {

  /**
   * Skips hidden metrics and values whose text is null or empty; a default ThreadMetrics yields an
   * empty string.
   */
  fun secondaryMetricsAsString(): String = secondaryMetrics
    .filter { it.metric.isVisible && !it.data?.toString().isNullOrEmpty() }
    .joinToString(", ") {
      it.representation
    }

  /**
   * Ordering looks only at the primary metric; secondary metrics never affect sorting.
   */
  override fun compareTo(other: ThreadMetrics) = primaryMetric.compareTo(other.primaryMetric)
}
