package com.intellij.profiler.model

/**
 * A thread's share, in percent, of the value that all threads' call trees hold together; larger
 * shares sort first.
 */
abstract class RelativePercentileThreadMetric : ThreadMetric<Double>(), CallTreeTransformationSensitiveMetric {

  abstract fun <CallTree> extractAbsoluteValue(callTree: CallTree): Long

  /**
   * Reverse natural order puts the largest share first.
   */
  override val comparator: Comparator<Double> = Comparator.reverseOrder()

  override fun represent(value: Double): String = String.format("%.1f%%", value)

  /**
   * The share of [thread]'s tree in [trees]; 0 when the trees hold nothing or lack the thread.
   */
  private fun <CallTree> percentOf(thread: ThreadInfo, trees: Map<ThreadInfo, CallTree>): Double {
    // Trees of 30, 50 and 20 give the thread of 30 a share of 30.0.
    val total = trees.values.sumOf { extractAbsoluteValue(it) }
    val own = trees[thread]?.let { extractAbsoluteValue(it) } ?: return 0.0
    // A zero total would give NaN, so it yields 0 instead.
    return if (total == 0L) 0.0 else own * 100.0 / total
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T, CallTree> recalculateValue(value: ThreadMetricValue<T>,
                                              newTree: Map<ThreadInfo, CallTree>,
                                              thread: ThreadInfo): ThreadMetricValue<T> =
    buildValue(percentOf(thread, newTree)) as ThreadMetricValue<T>
}
