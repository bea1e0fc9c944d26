package com.intellij.profiler.model

/**
 * A metric computed from the call trees, so it changes when they are transformed or filtered.
 */
interface CallTreeTransformationSensitiveMetric {
  /**
   * The value for [thread] once the trees have become [newTree]; null is allowed where none
   * follows.
   */
  fun <T, CallTree> recalculateValue(value: ThreadMetricValue<T>, newTree: Map<ThreadInfo, CallTree>, thread: ThreadInfo): ThreadMetricValue<T>?
}
