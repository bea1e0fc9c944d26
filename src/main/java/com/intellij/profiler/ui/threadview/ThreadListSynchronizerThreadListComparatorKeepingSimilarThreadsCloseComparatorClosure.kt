/*
 * Supplies a comparator that orders threads by the index stored in threadsOrder; getValue throws
 * NoSuchElementException for a thread missing from that map.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator.KeepingSimilarThreadsClose
import java.util.Comparator

internal class ThreadListSynchronizerThreadListComparatorKeepingSimilarThreadsCloseComparatorClosure(
  private val close: KeepingSimilarThreadsClose
) : () -> Comparator<ThreadInfo> {
  override fun invoke(): Comparator<ThreadInfo> =
    Comparator.comparingInt { close.threadsOrder.getValue(it) }
}
