package com.intellij.profiler.model

data class ThreadMetricValue<T>(val metric: ThreadMetric<T>,
                                val data: T)
  : Comparable<ThreadMetricValue<*>> {

  /**
   * Computed once at construction, so represent must be callable with any data passed in.
   */
  val representation: String = metric.represent(data)

  @Suppress("UNCHECKED_CAST")
  override fun compareTo(other: ThreadMetricValue<*>): Int {
    // Values of different metric instances compare as equal, since identity, not equality, decides
    // whether they are the same metric.
    return if (metric !== other.metric) {
      // todo: should we throw an exception?
      0
    } else {
      // If metrics are the same, there is no other way but to
      // assume that thread metrics has same types as well.
      metric.comparator.compare(data, other.data as T)
    }
  }
}
