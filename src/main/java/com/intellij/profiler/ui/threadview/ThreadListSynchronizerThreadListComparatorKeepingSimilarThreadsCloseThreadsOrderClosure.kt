/*
 * Numbers threads so that similar ones stay together: groups keyed by onlyLetters of the name are
 * ordered by their smallest thread, then flattened and indexed.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.model.ThreadInfo
import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator.KeepingSimilarThreadsClose
import java.util.Comparator

internal class ThreadListSynchronizerThreadListComparatorKeepingSimilarThreadsCloseThreadsOrderClosure(
  private val close: KeepingSimilarThreadsClose
) : () -> Map<ThreadInfo, Int> {
  override fun invoke(): Map<ThreadInfo, Int> {
    // Threads whose names share the same letters form a group; groups are ordered by their top thread.
    val similarThreads = close.threads
      .sortedWith(close.wrappedComparator)
      .groupBy { close.onlyLetters(it.name) }
      .values
    val topThreadToSimilarThreads = similarThreads.associateBy {
      it.minWith(close.wrappedComparator)
    }.toList().sortedWith(Comparator { a, b -> close.wrappedComparator.compare(a.first, b.first) }).toMap()
    // For example, a wrapped order of main, worker-1, gc, worker-2, with both workers in one
    // group, gives main 0, worker-1 1, worker-2 2 and gc 3.
    return topThreadToSimilarThreads.flatMap { it.value }
      .mapIndexed { index, threadInfo -> threadInfo to index }
      .toMap()
  }
}
