package com.intellij.profiler

/** How thread lists are sorted; kept in [CommonProfilerUISettings]. */
class ThreadListOptions {
  var sortByName: Boolean = false
  var keepSimilarThreadsClose: Boolean = false

  /** Whether sorting by a metric is chosen, by the metric's persistent name. */
  var sortMetrics: MutableMap<String, Boolean> = HashMap()
}
