package com.intellij.profiler.model

/**
 * The default metrics carry only the native id as a secondary metric, so the primary metric is
 * NoMetric and all threads compare equal.
 */
interface ThreadInfo {

  /**
   * Id of a thread from the profiling tool.
   */
  val nativeId: String

  /**
   * Thread name can be used to display a thread
   * or to match thread with several profilers by default.
   */
  val name: String

  /**
   * A thread can contain additional information — metrics.
   */
  val metrics: ThreadMetrics
    get() = ThreadMetrics(secondaryMetrics = listOf(ThreadIdMetric.buildValue(nativeId)))

  /**
   * Provide correct metrics in case of transformations and filtering.
   */
  fun <CallTree> recalculateAfterCallTreeTransformation(newTree: Map<ThreadInfo, CallTree>): ThreadInfo {
    // Do nothing in default implementation
    // but allow to be overridden in subclasses
    return this
  }

}
