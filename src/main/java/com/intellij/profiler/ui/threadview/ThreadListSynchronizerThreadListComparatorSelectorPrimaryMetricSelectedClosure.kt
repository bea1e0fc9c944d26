/*
 * Answers every name the same way: true exactly when the metric is visible by default, since the
 * name argument is ignored.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.model.PersistentMetric
import java.util.function.Function

internal class ThreadListSynchronizerThreadListComparatorSelectorPrimaryMetricSelectedClosure(private val metric: PersistentMetric) : Function<String, Boolean> {
  override fun apply(name: String): Boolean =
    metric.isVisibleByDefault
}
