/*
 * A named thread with metrics; its native id is read from a thread id metric. After a call tree
 * transformation, metrics sensitive to it are recomputed into a new thread.
 */
package com.intellij.profiler.model

data class JVMThread(override val name: String, override val metrics: ThreadMetrics) : ThreadInfo {

  init {
    // Blank names throw IllegalArgumentException at construction.
    require(name.isNotBlank())
  }

  /**
   * Falls back to "" when no secondary metric is a ThreadIdMetric or its data isn't a String.
   */
  override val nativeId: String =
    (metrics.secondaryMetrics.firstOrNull { it.metric is ThreadIdMetric }?.data as? String) ?: ""

  companion object {
    fun fromNameAndId(name: String, nativeId: String?): JVMThread {
      return JVMThread(name, metricsFromId(nativeId))
    }

    /**
     * The name is derived from the id, and the id is kept as the thread id metric.
     */
    fun fromId(nativeId: String): JVMThread = fromNameAndId(ThreadIdMetric.represent(nativeId), nativeId)

    private fun metricsFromId(nativeId: String?): ThreadMetrics {
      val secondaryMetrics = mutableListOf<ThreadMetricValue<*>>()
      // A null id yields metrics with no secondary values.
      if (nativeId != null) secondaryMetrics += ThreadIdMetric.buildValue(nativeId)
      return ThreadMetrics(secondaryMetrics = secondaryMetrics)
    }
  }

  override fun <CallTree> recalculateAfterCallTreeTransformation(newTree: Map<ThreadInfo, CallTree>): ThreadInfo {
    // Threads absent from the new tree keep their current metrics.
    if (!newTree.containsKey(this)) {
      return this
    }
    val newPrimaryMetric = recalculateAfterCallTreeTransformation(metrics.primaryMetric, newTree)
    val newSecondaryMetrics = metrics.secondaryMetrics.map {
      recalculateAfterCallTreeTransformation(it, newTree)
    }
    return JVMThread(name, ThreadMetrics(newPrimaryMetric, newSecondaryMetrics))
  }

  private fun <T, CallTree> recalculateAfterCallTreeTransformation(
    value: ThreadMetricValue<T>,
    newTree: Map<ThreadInfo, CallTree>
  ): ThreadMetricValue<T> {
    // Metrics of other kinds, or a null result, pass through unchanged.
    return (value.metric as? CallTreeTransformationSensitiveMetric)?.recalculateValue(value, newTree, this)
           ?: value
  }
}
